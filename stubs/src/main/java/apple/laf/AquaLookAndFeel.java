package apple.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the Aqua look and feel of the Java 5 Mac JDK (not in other JDKs): Swing's Metal
 * look and feel.
 */
public class AquaLookAndFeel extends MetalLookAndFeel
{
	public String getName()
	{
		return "Mac OS X";
	}
}
