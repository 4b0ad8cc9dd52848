package quicktime.qd;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): a rectangle.
 */
public class QDRect
{
    private final int width, height;

    public QDRect(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
