package com.sap.core.js.monitoring.sapjvm;

/**
 * This class realizes a simplified, synchronized ringbuffer, which is typed by
 * Generics.
 * 
 * The ringbuffer hast a size and adds elements at the end. If the end of
 * ringbuffer is arrived, it starts at the beginning of the array.
 * 
 * @param <Item>
 *            Type of values which should be stored.
 */
public class RingBuffer<Item> {
	/** Stored values. */
	private Item[] buffer;

	/** Size of ringbuffer which is constructor parameter. */
	private int size;

	/** Position where the next element is written. */
	private int last;

	/** inserted elements. */
	private int elements;

	/**
	 * @param size
	 *            size of ringbuffer.
	 */
	@SuppressWarnings("unchecked")
	public RingBuffer(final int size) {
		this.size = size;
		this.buffer = (Item[]) new Object[size];
		this.last = 0;
	}

	/**
	 * Add an element to ringbuffer. If the ringbuffer is full, the oldest
	 * value is overwritten.
	 * 
	 * @param i
	 *            value which has to be added in this ringbuffer.
	 */
	public final synchronized void add(final Item i) {
		buffer[this.last] = i;
		// The write position wraps to 0 after the last slot. Once the buffer is full, it points at
		// the oldest element.
		this.last = (this.last + 1) % this.size;
		// The element count grows until it reaches size and then stays there while older values
		// are overwritten.
		elements = (elements < this.size) ? elements + 1 : this.size;
	}

	/**
	 * Obtain element inside this ringbuffer.
	 * 
	 * @param idx
	 *            absolute index of element
	 * @return element with this index
	 */
	public final synchronized Item get(final int idx) {

		// Indexes are relative to the oldest element. Index 0 is the oldest and elements - 1 is
		// the newest.
		if (idx >= elements) {
			throw new ArrayIndexOutOfBoundsException(
					"Attempt to access " + idx + " element of array with length " + elements);
		}
		// first element operate as normal array
		if (elements < this.size) {
			// Before the first wrap, slots 0 to elements - 1 are already in insertion order.
			return buffer[idx];
		}

		// Example: with size 4 and last at 1, index 0 maps to slot 1 and index 3 maps to slot 0.
		int pos = (this.last + idx) % this.size;
		return buffer[pos];
	}

	/**
	 * @return the last element of this ringbuffer.
	 */
	public final synchronized Item getLast() {
		// On an empty buffer this asks for index -1, which ends in ArrayIndexOutOfBoundsException.
		return get(elements - 1);
	}

	/**
	 * @return number of elements in ringbuffer.
	 */
	public final synchronized int elements() {
		return elements;
	}
}
