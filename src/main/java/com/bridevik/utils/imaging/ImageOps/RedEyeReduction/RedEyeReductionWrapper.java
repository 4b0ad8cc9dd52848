/*
 * Runs native red-eye detection and correction on a BufferedImage through JNIWrapper. GetInstance
 * lazily builds one shared wrapper whose platform subclass chooses the native library. The
 * constructor's initLibrary loads that library and resolves its functions into static fields only
 * once, and the static errorLoading flag blocks later attempts after a failure. CorrectRedEye
 * converts the image to packed bytes, and DetectCorrect detects regions, walks the native region
 * list to count them and corrects them into an output buffer. CheckReturnValue turns native status
 * codes into messages on a RedEyeReductionException, which DetectCorrect throws when one is set.
 */
package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

import com.dordefen.shared.util.Debug;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.jniwrapper.DefaultLibraryLoader;
import com.jniwrapper.Function;
import com.jniwrapper.FunctionExecutionException;
import com.jniwrapper.Int8;
import com.jniwrapper.JNIWrapperException;
import com.jniwrapper.Library;
import com.jniwrapper.NoSuchFunctionException;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt32;

import java.awt.image.BufferedImage;
import java.io.File;

public class RedEyeReductionWrapper {
	
	public UInt32 RE_DET_LOW = new UInt32(0);
	UInt32 RE_CORR_DEFAULT = new UInt32(0); 
	UInt32 RE_DET_RED = new UInt32(0x1000000);	/* Red highlights detection	*/
	UInt32 RE_DET_GOLDEN = new UInt32(0x2000000);	/* Golden highlights detection	*/
	UInt32 RE_DET_HIGHQUALITY = new UInt32(0x4000000);
	/**
	 * Detection flags are OR-ed bit masks. RE_DET_LOW is 0, so RE_DET_DEFAULT equals the red flag
	 * alone, and RE_DET_PARAMS is 0x1000000 | 0x4000000 | 0x2000000 = 0x7000000, asking for red,
	 * golden and high-quality detection.
	 */
	UInt32 RE_DET_DEFAULT = new UInt32(RE_DET_LOW.getValue() | RE_DET_RED.getValue());	/* Red and low quality */
	UInt32 RE_DET_PARAMS = new UInt32(RE_DET_DEFAULT.getValue() | RE_DET_HIGHQUALITY.getValue() | RE_DET_GOLDEN.getValue());
	
	
	
	/**
	 * Shared by all instances: the loaded library and the functions resolved from it, set only by
	 * initLibrary.
	 */
	static Library _library = null;
	static Function _ReCorrectAuto;
	static Function _ReDetectAutoEx;
	static Function _ReCorrectRegions;
	static Function _ReListNext;
	static Function _ReHeapInit;
	static Function _ReListInit;
	static Function _ReListEmpty;
	
	
	/**
	 * Text for the last status code handled by CheckReturnValue; codes outside its switch leave it
	 * unchanged.
	 */
	String strErr = new String("");
	
	
	
	
	private static RedEyeReductionWrapper instanceRedEyeReductionWrapper = null;
	/**
	 * Set when loading the library or resolving its functions fails; it stops initLibrary from
	 * retrying and makes CorrectRedEye return its input untouched.
	 */
	private static boolean errorLoading = false;

	
	
	public BufferedImage CorrectRedEye(BufferedImage inImage) throws RedEyeReductionException
	{


		BufferedImage outImage = inImage;
		// After a loading failure the input image is returned unchanged.
		if (errorLoading == false)
		{
			
			ImageInfo imageInfo = new ImageInfo(inImage);
			long width = imageInfo.getWidth();
			long height = imageInfo.getHeight();
			byte data[] = imageInfo.getImagePixels();
			// The output buffer holds three bytes per pixel, so a 100 x 50 image needs 15000
			// bytes; DetectCorrect fills it only when correction succeeds.
			byte byteOutputImage[] = new byte[ (int)(width * height * 3)];
			long numOfRegions = DetectCorrect( width, height, data, byteOutputImage);
			
			// With no corrected regions the same input object is returned, not a new image.
			if (numOfRegions > 0)
			{
				outImage = imageInfo.toBufferedImage(byteOutputImage);
			}
			
		}
        return outImage;
	}
	
	
	
	
	
	

	
	
	public static RedEyeReductionWrapper GetInstance() throws RedEyeReductionException
	{
		// Created on the first call and reused afterwards; if creation throws, the field stays
		// null and the next call tries again.
		if (instanceRedEyeReductionWrapper == null)
			instanceRedEyeReductionWrapper = factoryMethod();;
			
		return (instanceRedEyeReductionWrapper);
	}
	
	public static RedEyeReductionWrapper factoryMethod() throws RedEyeReductionException
	{
		RedEyeReductionWrapper result = null;

		int platform = Porting.getPorting().getPlatform();
		
		/* Platform 2 is Windows; everything else uses the Mac library */
		if (platform == Porting.kWindows)
		{
			result = new RedEyeReductionWrapperWindows();
		}
		else
		{
			result = new RedEyeReductionWrapperMac();
		}
			
		return (result);
	}
	
	public RedEyeReductionWrapper()  throws RedEyeReductionException
	{
		// Every construction goes through initLibrary, but it loads only while no library is held
		// and no earlier load has failed.
		initLibrary();
	}
	
	


	
	
	/**
	 * Returns the number of corrected regions, or 0 when none are found. Other detection codes are
	 * logged and give 0 unless the collected exception reports an error, in which case it is
	 * thrown.
	 */
	private long DetectCorrect( long width, long height, byte byteInputImage[], byte byteOutputImage[]) throws RedEyeReductionException
	{
		
		long ret = -1;
		
		RE_LIST list = new RE_LIST();
		Pointer ptrList = new Pointer( list );

		// Collects messages from CheckReturnValue and from the catch blocks; it is checked once
		// after the try, so native error codes and Java exceptions surface the same way.
		RedEyeReductionException exception = new RedEyeReductionException();
		PrimitiveArray primitivArrayImage = new PrimitiveArray(byteInputImage , Int8.class);
		Pointer ptrImage = new Pointer( primitivArrayImage );
		
		
		try {
			
			RE_IMAGE image = new RE_IMAGE();
			// The detection pass initializes the image struct with false; the correction pass
			// below reinitializes it with true.
			image.ParamsInit(width, height, ptrImage, false);
			

			list.ReListInit( ptrList );
			UInt32 result = new UInt32();
			Pointer ptrStructImage = new Pointer( image );
			// Detection receives the image struct, four null pointers, the RE_DET_PARAMS flags and
			// the list that is walked below for the detected regions.
			_ReDetectAutoEx.invoke(result, new Parameter[]{ptrStructImage, new Pointer.Void(), new Pointer.Void(), new Pointer.Void(), new Pointer.Void(), RE_DET_PARAMS, ptrList });
			ret = CheckReturnValue( result, " ReDetectAutoEx ", exception);
			
			
			// RE_NOT_FOUND is a normal outcome and is mapped to zero regions.
			if (ret == 0x40000001)
			{
				
				ret = 0;
				
			}
			else
			{
				int counter = 0 ;
				
				if (ret != 0)
				{
					// Any other nonzero status is logged and counted as zero regions; a code that
					// CheckReturnValue recorded as an error still makes the method throw at the
					// end.
					Debug.debug("RedEye error reurned: "+Long.toHexString(ret) );
					ret = 0;
				}
				
				else if (ret == 0)
				{
					RE_REGION reg = new RE_REGION();
					Pointer regPointer = new Pointer(reg);;
					
					/* Walk the detected region list to count the regions */
					do
					{
						
						if (counter == 0)
						{
							_ReListNext.invoke(regPointer, new Parameter[]{ptrList, new Pointer.Void() });
						}
						else
						{
							_ReListNext.invoke(regPointer, new Parameter[]{ptrList, regPointer});
						}
						
						if (!regPointer.isNull())
							counter ++;
						
					}
					while (!regPointer.isNull());
					
					
					
					
					if (counter == 0)
					{
						System.out.println("!!! No Regions of red eyes were found !!!!");
						ret = 0;
					}
					else
					{
						// The pixel bytes are wrapped again for the correction pass, which runs on
						// the same list of regions counted above.
						primitivArrayImage = new PrimitiveArray(byteInputImage , Int8.class);
						ptrImage = new Pointer( primitivArrayImage );
						image.ParamsInit(width, height, ptrImage, true);
						image.SetCorrectionParameters();
						
						_ReCorrectRegions.invoke(result, new Parameter[] { ptrStructImage, ptrList, new Pointer.Void(), new Pointer.Void(), RE_CORR_DEFAULT});
						ret = CheckReturnValue(result, " ReCorrectRegions ", exception);
						
						if (ret == 0)
						{
							// The corrected planes are copied into the caller's buffer; if they
							// hold more than width*height*3 bytes, the index overflow is caught by
							// the generic catch and reported through the exception.
							byte resultPixels[] = image.m_planesData.getData();
							for(int i=0; i< resultPixels.length;i++)
								byteOutputImage[i] = resultPixels[i];
							
							// On success the result is the number of regions walked in the list,
							// not a count returned by the library.
							ret = counter;
						}
					}
					
				}
				
			}
			
			// The list is emptied on every path that completes the try block; a thrown exception
			// skips this call.
			_ReListEmpty.invoke(null, new Parameter[]{ ptrList });
		} catch (FunctionExecutionException e) {
			System.out.println(e.getMessage());
			exception.SetErrMsg ( "Red Eye: DetectCorrect: FunctionExecutionException: "  + e.getMessage() );
		} catch (JNIWrapperException e) {
			System.out.println(e.getMessage());
			exception.SetErrMsg ( "Red Eye: DetectCorrect: JNIWrapperException: "  + e.getMessage() );
		} catch (NullPointerException e) {
			System.out.println(e.getMessage());
			exception.SetErrMsg ( "Red Eye: DetectCorrect: NullPointerException: "  + e.getMessage() );
		} catch (Exception e) {
			System.out.println(e.getMessage());
			exception.SetErrMsg ( "Red Eye: DetectCorrect: Exception: "  + e.getMessage() );
		}
		
		
		if (exception.IsErr())
			throw exception;
		
		return ret;
	}

	
	private long CheckReturnValue(UInt32 result, String strFunction,  RedEyeReductionException exception)
	{
		long ret = result.getValue();
		// The cast to int lets the negative int literals match. The unsigned value 0xC0000001 read
		// as a long is 3221225473, and (int) turns it back into the same bits as the literal. The
		// unsigned long is what gets returned.
		switch( (int)ret )
		{
		// The 0xC0000001 to 0xC0000005 cases are errors and set a message on the exception;
		// RE_NOT_FOUND and 0 only update strErr.
		case 0xC0000001:
			strErr ="RE_GEN_ERROR - Unspecified error";
			exception.SetErrMsg("Red Eye: " +  strFunction + " " + strErr);
			break;
			
		case 0xC0000002:
			strErr ="RE_INVALID_PARAMETER - Indicates that one of the arguments passed to the method was not valid";
			exception.SetErrMsg("Red Eye: " +  strFunction + " " + strErr);
			break;
			
		case 0xC0000003:
			strErr ="RE_NO_MEMORY - There's not enough memory";
			exception.SetErrMsg("Red Eye: " +  strFunction + " " + strErr);
			break;
			
		case 0xC0000004:
			strErr ="RE_CANCELLED - The progress of a function was cancelled by application";
			exception.SetErrMsg("Red Eye: " +  strFunction + " " + strErr);
			break;
			
		case 0xC0000005:
			strErr ="RE_NOT_SUPPORTED - The required operation is not implemented by this build";
			exception.SetErrMsg("Red Eye: " +  strFunction + " " + strErr);
			break;
			
		case 0x40000001:
			strErr ="RE_NOT_FOUND - No red eye has been found";
			break;
		case 0:
			strErr ="No errors";
		}
		
		return (ret);
	}


	
	
	protected Library getLibraryInstance()
	{
		
		// Any data model other than 64 selects the 32-bit library, so the name becomes RedEye64 or
		// RedEye32.
		String JREBit = System.getProperty("sun.arch.data.model");
		JREBit = JREBit.equalsIgnoreCase("64")?"64":"32";
		return new Library("RedEye"+JREBit, (byte) 2);
	}
	
	
	private void addToSerachPath(File folder)
	{
		// Folders that do not exist are skipped rather than added.
		if (folder.exists()) {
			DefaultLibraryLoader.getInstance().addPath(folder);
		}
	}
	
	
	private boolean initLibrary() throws RedEyeReductionException
	{
		boolean ret = false;
		System.out.println("in initLibrary");
		// Only the first successful construction loads; later ones reuse the static library and
		// functions.
		if( ( _library == null) && ( errorLoading == false) )
		{
			
			/* --- load libraries */
			try
			{
				/* Add folder locations that contain the dependent libraries */
				addToSerachPath( ApplicationSupport.getInstalledAppRootFolder() );
				addToSerachPath( new File(ApplicationSupport.getInstalledAppRootFolder(), "Java") );
				addToSerachPath( new File( new File(ApplicationSupport.getInstalledAppRootFolder(), "Resources"), "Java") );
				
				/* Create library instance */
				_library = this.getLibraryInstance();

				if (_library == null)
				{
					errorLoading = true;
					throw new RedEyeReductionException("Failed load Red Eye dll library");
				}
				
				// A missing function sets errorLoading and aborts with a RedEyeReductionException
				// while _library stays set, so no later instance retries.
				_ReCorrectAuto = _library.getFunction("ReCorrectAuto");
				_ReDetectAutoEx = _library.getFunction("ReDetectAutoEx");
				_ReCorrectRegions = _library.getFunction("ReCorrectRegions");
				_ReListNext = _library.getFunction("ReListNext");
				_ReListEmpty = _library.getFunction("ReListEmpty");
			}
			catch( NoSuchFunctionException e)
			{
				System.out.println(e.getMessage());
				errorLoading = true;
				throw new RedEyeReductionException("Red Eye function is missing: "  + e.getMessage());
			}
		}
		
		if (_library != null)
			ret = false;
		
		return (ret);
	}
	
	
}
