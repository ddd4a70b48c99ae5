package app.collection;

/**
 * IntObjectMap maps <tt>int</tt> keys to objects, kept in sorted parallel arrays.
 * @param <E> the value type of a map object.
 */
public final class IntObjectMap<E> implements Cloneable{

	// Marker for a free slot that may be reused by insertOrReplace.
	public static final Object DELETED = new Object();
	public int[] keys;
	public Object values[];
	public int size;

	public IntObjectMap() {
		// With 40 requested, the smallest (1 << i) - 12 that fits is 52 (i = 6), so both arrays
		// start with 13 slots.
		final int initialCapacity = 40;
		int n = initialCapacity;
		for (int i = 4; i < 32; i++)
			if (initialCapacity <= (1 << i) - 12){
				n = (1 << i) - 12;
				break;
			}
		keys = new int[n / 4];
		values = new Object[n / 4];
	}

	/**
	 * Maps the specified key to the specified value.
	 * @param key the key.
	 * @param value the object.
	 */
	public final void put(final int key, final E value) {
		// A key above the last key is appended without a search, which keeps keys sorted
		// ascending; other keys take the search path.
		if (size == 0 || key > keys[size - 1]) {
			if (size >= keys.length) {
				// Growth example: size 13 asks for 56, the next fitting value is 116, so capacity
				// goes from 13 to 29.
				int initialCapacity = (size + 1) * 4;
				int n = initialCapacity;
				for (int i = 4; i < 32; i++)
					if (initialCapacity <= (1 << i) - 12) {
						n = (1 << i) - 12;
						break;
					}
				final int[] data = new int[n / 4];
				final Object[] data2 = new Object[n / 4];
				System.arraycopy(keys, 0, data, 0, keys.length);
				System.arraycopy(values, 0, data2, 0, values.length);
				keys = data;
				values = data2;
			}
			keys[size] = key;
			values[size] = value;
			++size;
		}
		else
			insertOrReplace(key, value);
	}

	public final void insertOrReplace(final int key, final E value) {
		// A negative result is ~j, where j is the index at which the key keeps the order.
		final int i = ApiConfig.binarySearch(size, key, keys);
		if (i < 0) {
			final int j = ~i;
			// A DELETED slot at j is reused in place; this keeps keys sorted because keys[j - 1] <
			// key < keys[j].
			if (j >= size || values[j] != DELETED) {
				if (size >= keys.length) {
					int initialCapacity = (size + 1) * 4;
					int n = initialCapacity;
					for (int m = 4; m < 32; m++)
						if (initialCapacity <= (1 << m) - 12) {
							n = (1 << m) - 12;
							break;
						}
					final int[] data = new int[n / 4];
					final Object[] data2 = new Object[n / 4];
					System.arraycopy(keys, 0, data, 0, keys.length);
					System.arraycopy(values, 0, data2, 0, values.length);
					keys = data;
					values = data2;
				}
				final int size2 = size - j;
				if (size2 != 0) {
					// Shifts both arrays right by one to open slot j; keys and values must move
					// together.
					System.arraycopy(keys, j, keys, j + 1, size2);
					System.arraycopy(values, j, values, j + 1, size - j);
				}
				keys[j] = key;
				values[j] = value;
				++size;
			}
			else {
				keys[j] = key;
				values[j] = value;
			}
		}
		else
			values[i] = value;
	}

	@Override
	public final String toString() {
		if (size <= 0)
			return "{}";
		final StringBuilder sb = new StringBuilder(size * 28);
		sb.append('{');
		for (int i = 0; i < this.size; ++i) {
			if (i > 0)
				sb.append(", ");
			sb.append(keys[i]);
			sb.append('=');
			final Object value = values[i];
			// Prevents endless recursion when the map holds itself.
			if (value != this)
				sb.append(value);
			else
				sb.append("(this Map)");
		}
		sb.append('}');
		return sb.toString();
	}

	/**
	 * A slot holding DELETED counts as absent and gives the default.
	 */
	public final Object get(final int key, final Integer valueIfKeyNotFound) {
		final int i = ApiConfig.binarySearch(size, key, keys);
		if (i >= 0) {
			Object value = values[i];
			if (value != DELETED)
				return value;
		}
		return valueIfKeyNotFound;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final IntObjectMap<E> clone() {
		IntObjectMap<E> clone = null;
		try {
			clone = (IntObjectMap<E>)super.clone();
			// The arrays are copied, so key changes in the clone never touch this map; the stored
			// objects are shared.
			clone.keys = keys.clone();
			clone.values = values.clone();
		}
		catch (CloneNotSupportedException cnse) {
			throw new AssertionError(cnse);
		}
		return clone;
	}

}
