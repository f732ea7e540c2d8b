package com.cymebex.mode;

import com.cymebex.service.persistence.IPersistProxy;

/**
 * Contract for records that insert, update and delete themselves through an IPersistProxy.
 */
public interface Domain{
	
	public long save(IPersistProxy persist);

    public int edit(IPersistProxy persist);

    public int remove(IPersistProxy persist);
}
