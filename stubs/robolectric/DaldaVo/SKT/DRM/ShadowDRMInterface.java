// Robolectric shadow standing in for the native DRM library libULsktdrmYbmSisa (DaldaVo.SKT.DRM.DRMInterface):
// contents are treated as plain, unprotected files; local files are opened, sought and read, remote ones are fed by the caller.
package DaldaVo.SKT.DRM;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DRMInterface.class)
public class ShadowDRMInterface {

	/** DRMGetErrorCode: content opened. */
	static final long DRM_OK = 1;
	/** DRMGetErrorCode: content could not be opened. */
	static final long DRM_ERR_OPEN = -1;

	/** One opened content: a local file, or a virtual file whose bytes the caller pushes in. */
	private static class Content {
		RandomAccessFile file;
		long size;
		// virtual file
		byte[] pending = new byte[0];
		int pendingPos;
		long fed;
	}

	private final Map<Integer, Content> contents = new HashMap<>();
	private int nextFid = 1;

	@Implementation
	public synchronized int DRMInit() {
		return 0;
	}

	@Implementation
	public synchronized long DRMSetStateInfoFilePath(byte[] filePath) {
		return 0;
	}

	@Implementation
	public synchronized int DRMOpen(byte[] DRMSourceURL, int handle, int flags) {
		try {
			Content c = new Content();
			c.file = new RandomAccessFile(new String(DRMSourceURL, "UTF-8"), "r");
			c.size = c.file.length();
			contents.put(nextFid, c);
			return nextFid++;
		} catch (IOException e) {
			return (int) DRM_ERR_OPEN;
		}
	}

	@Implementation
	public synchronized long DRMGetErrorCode(int FID) {
		return contents.containsKey(FID) ? DRM_OK : DRM_ERR_OPEN;
	}

	/** whence 1: from the start, 2: from the end, 3: from the current position. Returns the new position. */
	@Implementation
	public synchronized long DRMSeek(int FID, long offset, int whence) {
		Content c = contents.get(FID);
		if (c == null || c.file == null) return -1;
		try {
			long pos = whence == 2 ? c.size + offset : whence == 3 ? c.file.getFilePointer() + offset : offset;
			c.file.seek(Math.max(0, Math.min(pos, c.size)));
			return c.file.getFilePointer();
		} catch (IOException e) {
			return -1;
		}
	}

	/** Fills the buffer from its start with at most count bytes; 0 when nothing is left (for now). */
	@Implementation
	public synchronized long DRMRead(int FID, ByteBuffer buffer, long count) {
		Content c = contents.get(FID);
		if (c == null || count <= 0) return 0;
		int max = (int) Math.min(count, buffer.capacity());
		byte[] data = new byte[max];
		int n;
		if (c.file != null) {
			try {
				n = c.file.read(data, 0, max);
			} catch (IOException e) {
				return -1;
			}
			if (n <= 0) return 0;
		} else {
			n = Math.min(max, c.pending.length - c.pendingPos);
			System.arraycopy(c.pending, c.pendingPos, data, 0, n);
			c.pendingPos += n;
		}
		buffer.clear();
		buffer.put(data, 0, n);
		return n;
	}

	@Implementation
	public synchronized long DRMGetOriginalFileSize(int FID) {
		Content c = contents.get(FID);
		return c == null ? -1 : c.size;
	}

	/** A virtual file of instanceRef bytes (the remote content length) that starts with the first n bytes given. */
	@Implementation
	public synchronized int DRMVfOpen(long instanceRef, byte[] DRMSourceURL, long fileOffset) {
		Content c = new Content();
		c.size = instanceRef;
		c.pending = new byte[(int) fileOffset];
		System.arraycopy(DRMSourceURL, 0, c.pending, 0, (int) fileOffset);
		c.fed = fileOffset;
		contents.put(nextFid, c);
		return nextFid++;
	}

	/** The offset of the next bytes the virtual file needs. */
	@Implementation
	public synchronized long DRMVfShouldUpdateBuffer(int FID) {
		Content c = contents.get(FID);
		return c == null ? -1 : c.fed;
	}

	@Implementation
	public synchronized int DRMVfSetBuffer(int FID, byte[] buffer, long bufferSize, long dataSize) {
		Content c = contents.get(FID);
		if (c == null) return -1;
		int left = c.pending.length - c.pendingPos;
		byte[] next = new byte[left + (int) bufferSize];
		System.arraycopy(c.pending, c.pendingPos, next, 0, left);
		System.arraycopy(buffer, 0, next, left, (int) bufferSize);
		c.pending = next;
		c.pendingPos = 0;
		c.fed += bufferSize;
		return 0;
	}

	@Implementation
	public synchronized int DRMVfIsReachedToEndOfFile(int FID) {
		Content c = contents.get(FID);
		if (c == null) return 1;
		return c.pendingPos >= c.pending.length && c.size >= 0 && c.fed >= c.size ? 1 : 0;
	}

	@Implementation
	public synchronized int DRMClose(int FID) {
		Content c = contents.remove(FID);
		if (c == null) return -1;
		if (c.file != null) {
			try {
				c.file.close();
			} catch (IOException e) {
				return -1;
			}
		}
		return 0;
	}

	@Implementation
	public synchronized void DRMDestroy() {
		for (Integer fid : contents.keySet().toArray(new Integer[0])) {
			DRMClose(fid);
		}
	}
}
