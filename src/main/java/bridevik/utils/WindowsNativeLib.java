package bridevik.utils;

/**
 * JNI binding of the native library WindowsNativeLib (present only in the Windows installs).
 */
public class WindowsNativeLib extends NativeLib {
	static {
		System.loadLibrary("WindowsNativeLib");
	}

	public native byte[] PtrToByteArray(int ptr);

	public native int[] PtrToBMPIntArrayAndFreePtr(int ptr);

	public native void GlobalFreePtr(int ptr);
}
