package bridevik.utils;

import com.dordefen.shared.porting.PortingLite;

/**
 * Native memory helpers of the platform's image library (buffers the native decoder hands back
 * by pointer).
 */
public abstract class NativeLib {
	private static NativeLib instance = null;

	/** The platform's library; throws UnsatisfiedLinkError where it is not installed. */
	public static synchronized NativeLib getNativeLib() {
		if (instance == null) instance = PortingLite.getPlatform() == PortingLite.kMac ? new MacNativeLib() : new WindowsNativeLib();
		return instance;
	}

	/** The bytes of the native buffer (whose length the buffer holds). */
	public abstract byte[] PtrToByteArray(int ptr);

	/** The pixels of the native bitmap as ARGB ints; the bitmap is freed. */
	public abstract int[] PtrToBMPIntArrayAndFreePtr(int ptr);

	public abstract void GlobalFreePtr(int ptr);
}
