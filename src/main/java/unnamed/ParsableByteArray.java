/*
 * A cursor over a byte array: limit starts at the array's length, reads advance position, and
 * bytesLeft measures from position to limit.
 */
package unnamed;

/**
 * A byte array read from a position up to a limit.
 */
public final class ParsableByteArray {
    public final byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public int bytesLeft() {
        return this.limit - this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int readUnsignedByte() {
        // & 0xFF turns the signed byte into 0 to 255; e.g. byte -1 reads as 255.
        return this.data[this.position++] & 0xFF;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(this.data, this.position, buffer, offset, length);
        this.position += length;
    }
}
