package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {

		@Override
		public final Random getImpl() {
			// Each thread gets its own instance, so the result must not be passed to other
			// threads.
			ThreadLocalRandom current = ThreadLocalRandom.current();
			return current;
		}
	}
