package bridevik.utils;

/**
 * JNI binding of the native library MacNativeLib (present only in the Mac installs).
 */
public class MacNativeLib extends NativeLib {
	static {
		System.loadLibrary("MacNativeLib");
	}

	public native byte[] PtrToByteArray(int ptr);

	public native int[] PtrToBMPIntArrayAndFreePtr(int ptr);

	public native void GlobalFreePtr(int ptr);
}
