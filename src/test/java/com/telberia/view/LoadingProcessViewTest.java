package com.telberia.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cymebex.fusion.Variable;
import com.ralrevik.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingProcessViewTest extends AppTest {

	/** The bar is drawn in the progress colour up to the progress and in the background colour after it. */
	@Test
	public void drawsTheBarAtItsProgress() {
		Variable.Size.SCREEN_WIDTH = 200;
		Variable.Size.density = 1;
		LoadingProcessView v = new LoadingProcessView(main);
		v.setProgress(30, true);
		Bitmap b = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		assertEquals(0xff52b3cc, b.getPixel(0, 10));
		assertEquals(0xff52b3cc, b.getPixel(59, 19));
		assertEquals(0xffbdbdbd, b.getPixel(60, 10));
		assertEquals(0xffbdbdbd, b.getPixel(199, 0));
	}
}
