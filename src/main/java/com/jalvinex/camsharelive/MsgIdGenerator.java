package com.jalvinex.camsharelive;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Message ids and buffer keys: unique in the process, counting up from the start time.
 */
class MsgIdGenerator
{
	private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

	public static long MsgId()
	{
		return lastId.incrementAndGet();
	}
}
