/*
 * Turns 32-bit ARGB pixels into gray or tinted versions of themselves, one pixel at a time.
 * CreateFilter maps a FilterOp type constant to a GrayScaleFilter, a SepiaFilter, or a ToneFilter
 * built with fixed red, green and blue weights. Each filterRGB keeps the source alpha byte in
 * place, replaces only the three colour bytes, and ignores x and y. GrayScaleFilter and
 * SepiaFilter choose their formula through static fields shared by every instance.
 */
package com.bridevik.utils.imaging.ImageOps;

import java.awt.image.RGBImageFilter;

/**
 * Base class for all Filters
 * 
 */
public abstract class DLImageFilter extends RGBImageFilter {
	
	public DLImageFilter()
	{		
		// With this set, RGBImageFilter may filter an IndexColorModel's palette entries instead of
		// each pixel, so filterRGB must give the same result whatever x and y are.
		canFilterIndexColorModel = true;
	}
	
	/**
	 * Builds a new filter on each call; any type not listed, FilterOp.kColor included, yields
	 * null.
	 */
	public static DLImageFilter CreateFilter(int fiterType)
	{
		switch (fiterType)
		{
		case FilterOp.kBlackAndWhite:
			return CreateGrayScaleFilter();
		case FilterOp.kSepia:
			return CreateSepiaFilter();
		case FilterOp.VanDyck:
			return CreateVanDyckFilter();
		case FilterOp.Kalli:
			return CreateKalliTypeFilter();
		case FilterOp.SilverGelatin:
			return CreateSilverGelatinFilter();
		case FilterOp.Palladium:
			return CreatePalladiumFilter();
		case FilterOp.Silver:
			return CreateSilverFilter();
		case FilterOp.LightCyan:
			return CreateLightCyanFilter();
		case FilterOp.Cyan:
			return CreateCyanNoTypeFilter();
		}

		return null;
	}

	public static final DLImageFilter CreateGrayScaleFilter()
	{
		return new GrayScaleFilter();
	}

	public static final DLImageFilter CreateSepiaFilter()
	{
		return new SepiaFilter();
	}

	/**
	 * ToneFilter multiplies a luma gray by these weights, so a weight above 1 brightens that
	 * channel and one below 1 darkens it.
	 */
	public static final DLImageFilter CreateVanDyckFilter()
	{		
		return new ToneFilter(1.1f,0.85f,0.65f);
	}
	
	public static final DLImageFilter CreateKalliTypeFilter()
	{
		return new ToneFilter(1.12f,0.95f,0.85f);
	}
	
	public static final DLImageFilter CreateSilverGelatinFilter()
	{		
		return new ToneFilter(1.2f, 0.9f, 0.55f);
	}
	
	public static final DLImageFilter CreatePalladiumFilter()
	{
		return new ToneFilter(1.18f, .93f, .7f);
	}
	
	public static final DLImageFilter CreateSilverFilter()
	{
		return new ToneFilter(.95f, 1.05f, 1.05f);
	}
	
	public static final DLImageFilter CreateLightCyanFilter()
	{
		return new ToneFilter(.8f, 1.3f, 1.8f);
	}

	public static final DLImageFilter CreateCyanNoTypeFilter()
	{
		return new ToneFilter(0f, 1.1f, 1.9f);
	}

	
	/**
	 * Grayscale filter
	 */
	public static class GrayScaleFilter extends DLImageFilter
	{
		static int kAvrgaeMethod = 1;
		static int kLumaMethos = 2;
		static int kDesaturationMethod = 3;
		
		/**
		 * Static and not final, so reassigning it switches the formula for every GrayScaleFilter
		 * at once.
		 */
		static int kBandWMethod = kDesaturationMethod;
			
		/**
		 * Writes one gray byte into red, green and blue; with the desaturation method,
		 * (200,100,50) becomes (125,125,125).
		 */
		public int filterRGB(int x,int y, int rgb)
		{
			int  a = rgb & 0xff000000;
			
			int gray = GetGrayValue(rgb);
			
			return a | (gray << 16) | (gray << 8) | gray;
		}
		
		public int GetGrayValue(int rgb)
		{
			int a = (rgb & 0xFF000000);
		    int r = (rgb >> 16) & 0xFF;
		    int g = (rgb >> 8) & 0xFF;
		    int b = (rgb & 0xFF);

		    
		    int gray = 0;
		    
		    // Any method value other than the luma or desaturation constants falls through to the
		    // plain average.
		    if (kBandWMethod == kLumaMethos)
		    	gray = (int)(r *.3f + g *.59f + b *.11f);
		    else
		    if (kBandWMethod == kDesaturationMethod)
		    {
		    	gray = (Math.max(Math.max(r,g),b) + Math.min(Math.min(r,g),b)) / 2;
		    }
		    else
		    {
			    // Average method
		    	gray = (int)((r + g + b) / 3f);
		    }
		    
		    return gray;
		}		
	}
	
	public static class ToneFilter extends DLImageFilter
	{
		float wr; // red weight
		float wg; // green weight
		float wb; // blue weight
		
		public ToneFilter(float r, float g, float b)
		{
			wr = r;
			wg = g;
			wb = b;
		}
		
		public int filterRGB(int x,int y, int rgb)
		{
			int  a = rgb & 0xff000000;
			
			float r = (rgb >> 16) & 0xff;
			float g = (rgb >> 8) & 0xff;
			float b = (rgb & 0xff);
			
		    
			// Example for VanDyck (1.1, 0.85, 0.65): (200,100,50) gives gray 124, then red 136,
			// green 105, blue 80.
			int gray = (int)(r *.3f + g *.59f + b *.11f);  // Luma 
			
			// Only the top is clamped; the factory weights are all non-negative, so no lower clamp
			// is needed for them.
			int nr = Math.min(255,(int)(gray * wr));
			int ng = Math.min(255,(int)(gray * wg));
			int nb = Math.min(255,(int)(gray * wb));
			
			return a | (nr << 16) | (ng << 8) | nb;
		}	
	}
	
	public static class SepiaFilter extends DLImageFilter
	{
		static int kMSMethod = 1;
		static int kSunMethos = 2;
		static int kPSMethod = 3;
		static int kFoundOnline = 4;
		static int kOther = 5;
		
		/**
		 * Chooses which branch filterRGB runs for all instances.
		 */
		static int sepiaMethod = kFoundOnline;
		public int filterRGB(int x,int y, int rgb)
		{
			int  a = rgb & 0xff000000;
			
			int r = (rgb >> 16) & 0xff;
			int g = (rgb >> 8) & 0xff;
			int b = (rgb & 0xff);
			if (sepiaMethod == kMSMethod)
			{
			    double nr = r * 0.393 + g * 0.769 + b * 0.189;
			    double ng = r * 0.349 + g * 0.686 + b * 0.168;
			    double nb = r * 0.272 + g * 0.534 + b * 0.131;
			    
			    nr = Math.min(255, nr);
			    ng = Math.min(255, ng);
			    nb = Math.min(255, nb);
			    
			    r = (int)(nr);
			    g = (int)(ng);
			    b = (int)(nb);
			}
			else if (sepiaMethod == kSunMethos)
			{
				int sepiaIntensity = 30;
				int sepiaDepth = 20;

			    // Red ends as gray plus 40, green as gray plus 20, and blue as gray minus 30,
			    // floored at 0.
			    int gry = (r + g + b) / 3;
			    
			    
			    r = gry;
			    g = gry;
			    b = gry;

			    // now we can sepia this gray color
			    r = r + (sepiaDepth * 2);
			    g = g + sepiaDepth;

			    // clamp
			    if(r>255) r=255;
			    if(g>255) g=255;
			    if(b>255) b=255;
			    if (b - sepiaIntensity < 0)
			    	b = 0;
			    else
			    	b -= sepiaIntensity;
			    
			    if (b>255) b=255;
			}
			else if (sepiaMethod == kFoundOnline)
			{
				float gray = (0.299f * r + 0.587f * g + 0.114f * b);
				
                float depth = 100;
                
                double Tr = 0.2f;	// 0 to 0.5
                double Tg = -0.1f;	// -0.5 to 0.5
                double Tb = -0.3;	// -0.5 to 0.5

                
				// With depth 100 the offsets are +20 red, -10 green and -30 blue, each clamped to
				// 0..255; (200,100,50) gives gray 124.2 and (144,114,94).
				int red = Math.max(0,Math.min(255,(int)(gray + (depth * Tr))));
				int green = Math.max(0,Math.min(255,(int)(gray + depth * Tg)));
				int blue = Math.max(0,Math.min(255,(int)(gray + depth * Tb)));
				
			    r = red;
			    g = green;
			    b = blue;
			}
			
			else if (sepiaMethod == kOther)
			{
				float rgb_r = r;
				float rgb_g = g;
				float rgb_b = b;

				// gray conversion:
				float w_r = 0.333f;
				float w_g = 0.333f;
				float w_b = 0.333f;

				float a_gray = w_r * rgb_r + w_g * rgb_g + w_b * rgb_b;

				rgb_r = Math.min(255, (rgb_r + a_gray) / 2);
				rgb_g = Math.min(255, (rgb_g + a_gray) / 2);
				rgb_b = Math.min(255, (rgb_b + a_gray) / 2);

				// Each line uses the channel values already replaced by the lines above it.
				rgb_r = rgb_g * rgb_b / 255;
				rgb_g = rgb_b * rgb_r / 255;
				rgb_b = rgb_r * rgb_g / 255;


				// brightness compensation
				float brightness = 1.25f;
				rgb_r = Math.max(0,Math.min(255,(rgb_r * brightness )));
				rgb_g = Math.max(0,Math.min(255,(rgb_g * brightness )));
				rgb_b = Math.max(0,Math.min(255,(rgb_b * brightness )));

				// inverse of a standard 2.2 gamma
				float gamma = 1 / 2.2f;

				r = (int) Math.max(0, Math.min(255, (float) Math.pow(rgb_r / 255, gamma) * 255));
				g = (int) Math.max(0, Math.min(255, (float) Math.pow(rgb_g / 255, gamma) * 255));
				b = (int) Math.max(0, Math.min(255, (float) Math.pow(rgb_b / 255, gamma) * 255));

			}
			else
			{
				// kPSMethod and any unlisted value hand the channels to the
				// hue/saturation/brightness filter with fixed parameters and return its packed
				// value directly, skipping the repacking below.
				return HueSaturationBrightnessOp.HSBFilter.filterRGB(a,r,g,b,0.14f, 0.25f, 0);
			}
			
			
			// Every branch above leaves each channel within 0..255, so the shifts cannot spill
			// into the alpha byte.
			return a | (r << 16) | (g << 8) | b;
		}	
		
	}
	

	
}
