/*
 * Holds one piece of text in one of several forms: a shared slice of a caller's char array, a
 * String, or chars copied into its own arrays. It converts that text on demand to a String, a char
 * array, a BigDecimal or a double. The fields decide which form is current. If sourceOffset >= 0
 * the text is the shared slice; otherwise the cached chars or string; otherwise the filled
 * segments followed by buffer up to bufferPos. reset, setSource, replaceWith, setString and
 * takeBuffer each drop the other forms. append and getWritableBuffer first copy a shared slice
 * into owned storage through reserve. asString and getChars cache their result until the next
 * change.
 */
package com.a.a.a.e;

import com.fasterxml.jackson.core.io.NumberInput;
import com.fasterxml.jackson.core.util.BufferRecycler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public final class TextBuffer
{
	/**
	 * Shared zero-length result of buildChars for empty content, so callers must not write into
	 * it.
	 */
	final static char[] EMPTY = new char[0];

	/**
	 * May be null; allocate then makes plain arrays of at least 1000 chars and recycle only
	 * resets.
	 */
	private final BufferRecycler pool;
	/**
	 * Set once a full buffer has been moved into segments; it guards clearSegments, which
	 * dereferences segments.
	 */
	private boolean segmented = false;
	// sourceOffset >= 0 while the content is a shared slice of sourceChars
	private char[] sourceChars;
	private int sourceOffset, sourceLength;
	private String string;
	private ArrayList<char[]> segments;
	/**
	 * Sum of the lengths of the stored segments; each segment is stored whole, as if full.
	 */
	private int segmentedLength;
	private char[] buffer;
	/**
	 * Count of valid chars at the start of buffer; callers writing directly into buffer keep it up
	 * to date through setBufferPos.
	 */
	private int bufferPos;
	private char[] chars;

	public TextBuffer(BufferRecycler pool) {
		this.pool = pool;
	}
	
	public void recycle() {
		if (pool == null) {
			reset();
			return;
		}
		
		if (buffer != null) {
			reset();
			char[] buf = buffer;
			buffer = null;
			// buffer is nulled before the release, so this instance stops writing into an array
			// the pool can hand out again.
			pool.releaseCharBuffer(2, buf);
			return;
		}
	}
	
	public void reset() {
		sourceOffset = -1;
		bufferPos = 0;
		sourceLength = 0;
		sourceChars = null;
		string = null;
		chars = null;
		if (segmented) {
			clearSegments();
		}
	}
	
	public void setSource(char[] buf, int start, int len) {
		string = null;
		chars = null;
		sourceChars = buf;
		sourceOffset = start;
		sourceLength = len;
		if (segmented) {
			clearSegments();
		}
	}
	
	public void replaceWith(char[] buf, int start, int len) {
		sourceChars = null;
		sourceOffset = -1;
		sourceLength = 0;
		string = null;
		chars = null;
		if (segmented) {
			clearSegments();
		} else if (this.buffer == null) {
			this.buffer = allocate(len);
		}
		segmentedLength = 0;
		bufferPos = 0;
		append(buf, start, len);
	}
	
	public void setString(String str) {
		sourceChars = null;
		sourceOffset = -1;
		sourceLength = 0;
		string = str;
		chars = null;
		if (segmented) {
			clearSegments();
		}
		bufferPos = 0;
	}
	
	private char[] allocate(int size) {
		if (pool != null) {
			return pool.allocCharBuffer(2, size);
		}
		// e.g. allocate(0) gives 1000 chars, so small appends do not grow at once.
		return new char[Math.max(size, 1000)];
	}
	
	private void clearSegments() {
		segmented = false;
		segments.clear();
		segmentedLength = bufferPos = 0;
	}
	
	/**
	 * Checks the forms in the same order as toCharArray, so the length matches the current form.
	 */
	public int length() {
		if (sourceOffset >= 0) {
			return sourceLength;
		} else if (chars != null) {
			return chars.length;
		} else if (string != null) {
			return string.length();
		} else {
			return segmentedLength + bufferPos;
		}
	}
	
	public int offset() {
		int offset = sourceOffset;
		return offset < 0 ? 0 : offset;
	}
	
	/**
	 * The array returned for a shared slice or an unsegmented buffer can be longer than the text;
	 * the valid chars start at offset() and run for length().
	 */
	public char[] toCharArray() {
		if (sourceOffset >= 0) {
			return sourceChars;
		} else if (chars != null) {
			return chars;
		} else if (string != null) {
			chars = string.toCharArray();
			return chars;
		} else if (!segmented) {
			return buffer;
		}
		return getChars();
	}
	
	public String asString() {
		if (string == null) {
			if (chars != null) {
				string = new String(chars);
			} else {
				// A shared slice is copied into a new String rather than kept as a reference to
				// the caller's array.
				if (sourceOffset >= 0) {
					if (sourceLength < 1) {
						string = "";
						return "";
					}
					
					string = new String(sourceChars, sourceOffset, sourceLength);
					return string;
				}
				
				final int segLen = segmentedLength, currLen = bufferPos;
				if (segLen == 0) {
					string = (currLen == 0) ? "" : new String(buffer, 0, currLen);
				} else {
					// e.g. segments of 1000 and 1500 chars plus bufferPos 20 presize the builder
					// to 2520.
					StringBuilder sb = new StringBuilder(segLen + currLen);
					if (segments != null) {
						for (int i = 0, len = segments.size(); i < len; ++i) {
							char[] curr = segments.get(i);
							sb.append(curr, 0, curr.length);
						}
					}
					
					sb.append(buffer, 0, bufferPos);
					string = sb.toString();
				}
			}
		}
		
		return string;
	}
	
	public char[] getChars() {
		if (chars == null) {
			chars = buildChars();
		}
		return chars;
	}
	
	/**
	 * Contiguous forms are parsed in place without a copy; other content goes through getChars,
	 * which builds and caches one array.
	 */
	public BigDecimal toBigDecimal() throws NumberFormatException {
		if (chars != null) {
			return NumberInput.parseBigDecimal(chars);
		}
		
		if (sourceOffset >= 0 && sourceChars != null) {
			return NumberInput.parseBigDecimal(sourceChars, sourceOffset, sourceLength);
		}
		
		if (segmentedLength == 0 && buffer != null) {
			return NumberInput.parseBigDecimal(buffer, 0, bufferPos);
		}
		return NumberInput.parseBigDecimal(getChars());
	}
	
	public double toDouble() throws NumberFormatException {
		return NumberInput.parseDouble(asString());
	}
	
	public void append(char[] c, int start, int len) {
		if (sourceOffset >= 0) {
			// Moves a shared slice into owned storage, with room for len more chars.
			reserve(len);
		}
		string = null;
		chars = null;
		int max = buffer.length - bufferPos;
		if (max >= len) {
			System.arraycopy(c, start, buffer, bufferPos, len);
			bufferPos += len;
		} else { // not room for all: copy part, then allocate new segments
			if (max > 0) {
				System.arraycopy(c, start, buffer, bufferPos, max);
				start += max;
				len -= max;
			}
			do {
				growSegment(len);
				// The loop also covers len larger than one new segment, since segments are capped
				// at 262144.
				int currLen = Math.min(buffer.length, len);
				System.arraycopy(c, start, buffer, 0, currLen);
				bufferPos += currLen;
				start += currLen;
				len -= currLen;
			} while (len > 0);
		}
	}
	
	/**
	 * Returns the array a caller fills directly from getBufferPos(), then reports progress with
	 * setBufferPos; a full buffer is first pushed to segments.
	 */
	public char[] getWritableBuffer() {
		if (sourceOffset >= 0) {
			reserve(1);
		} else {
			if (buffer == null) {
				buffer = allocate(0);
			} else if (bufferPos >= buffer.length) {
				growSegment(1);
			}
		}
		return buffer;
	}
	
	public char[] takeBuffer() {
		sourceOffset = -1;
		bufferPos = 0;
		sourceLength = 0;
		sourceChars = null;
		string = null;
		chars = null;
		if (segmented) {
			clearSegments();
		}
		char[] buf = buffer;
		if (buf == null) {
			buf = allocate(0);
			buffer = buf;
		}
		return buf;
	}
	
	public int getBufferPos() {
		return bufferPos;
	}
	
	/**
	 * No bounds check; the value must lie within the current buffer.
	 */
	public void setBufferPos(int saved) {
		bufferPos = saved;
	}
	
	/**
	 * The public form of growSegment for direct writers: it stores the whole current buffer and
	 * returns a new empty one, e.g. 1000 grows to 1500 and 200000 is clamped to 262144.
	 */
	public char[] startNewSegment() {
		if (segments == null) {
			segments = new ArrayList<char[]>();
		}
		segmented = true;
		segments.add(buffer);
		int len = buffer.length;
		segmentedLength += len;
		bufferPos = 0;
		int newLen = len + (len >> 1);
		if (newLen < 1000) {
			newLen = 1000;
		} else if (newLen > 262144) {
			newLen = 262144;
		}
		return (buffer = newCharArray(newLen));
	}
	
	/**
	 * Enlarges in place and keeps the content, with no new segment: 1.5 times, or 1.25 times if
	 * that would pass 262144, e.g. 200000 becomes 250000.
	 */
	public char[] growBuffer() {
		char[] curr = buffer;
		int len = curr.length;
		int newLen = len + (len >> 1);
		if (newLen > 262144){
			newLen = len + (len >> 2);
		}
		return (buffer = Arrays.copyOf(curr, newLen));
	}
	
	@Override
	public String toString() {
		return asString();
	}
	
	/**
	 * e.g. a slice of 40 chars with currLen 10 needs a buffer of at least 50; the slice is copied
	 * to index 0 and bufferPos becomes 40.
	 */
	private void reserve(int currLen) {
		int sourceLen = this.sourceLength;
		this.sourceLength = 0;
		char[] src = sourceChars;
		this.sourceChars = null;
		int start = sourceOffset;
		sourceOffset = -1;
		int total = sourceLen + currLen;
		if (buffer == null || total > buffer.length) { // current buffer too small (or not allocated yet)
			buffer = allocate(total);
		}
		if (sourceLen > 0) {
			System.arraycopy(src, start, buffer, 0, sourceLen);
		}
		// No segments exist here, because setSource clears them whenever a slice is installed.
		segmentedLength = 0;
		bufferPos = sourceLen;
	}
	
	private void growSegment(int len) {
		if (segments == null) {
			segments = new ArrayList<char[]>();
		}
		final char[] curr = buffer;
		segmented = true;
		segments.add(curr);
		segmentedLength += curr.length;
		bufferPos = 0;
		final int oldLen = curr.length;
		// e.g. 100 would give 150, raised to the 1000 minimum.
		int newLen = oldLen + (oldLen >> 1); // 50% growth
		if (newLen < 1000) {
			newLen = 1000;
		} else if (newLen > 262144) {
			newLen = 262144;
		}
		buffer = newCharArray(newLen);
	}
	
	private char[] buildChars() {
		if (string != null) {
			return string.toCharArray();
		}
		if (sourceOffset >= 0) {
			int len = sourceLength;
			if (len < 1) {
				return EMPTY;
			}
			if (sourceOffset == 0) {
				return Arrays.copyOf(sourceChars, len);
			}
			// Copies only the slice range, e.g. offset 5 with length 3 copies indices 5 to 7.
			return Arrays.copyOfRange(sourceChars, sourceOffset, len + sourceOffset);
		}
		
		// not shared: combine all segments
		final int totalLen = length();
		if (totalLen < 1) {
			return EMPTY;
		}
		final char[] result = newCharArray(totalLen);
		int offset = 0;
		if (segments != null) {
			for (int i = 0, len = segments.size(); i < len; ++i) {
				char[] curr = segments.get(i);
				int currLen = curr.length;
				// Segments are copied whole because each is counted at its full length in
				// segmentedLength.
				System.arraycopy(curr, 0, result, offset, currLen);
				offset += currLen;
			}
		}
		// and all we have left in current segment
		System.arraycopy(buffer, 0, result, offset, bufferPos);
		return result;
	}
	
	private char[] newCharArray(int i) {
		return new char[i];
	}
}
