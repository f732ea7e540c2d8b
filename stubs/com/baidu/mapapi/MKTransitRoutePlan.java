/* Stand-in for the map SDK's transit plan type (this stand-in plans no transit). */
package com.baidu.mapapi;

public class MKTransitRoutePlan {
}
