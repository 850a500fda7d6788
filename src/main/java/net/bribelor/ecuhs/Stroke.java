/*
 * Holds one drawing mark, either a single point or a path, with the color, width and erase flag it
 * was drawn with.
 */
package net.bribelor.ecuhs;

import android.graphics.Path;
import android.graphics.Point;

public class Stroke
{
    public Stroke(Point point, int color, float width, boolean erase)
    {
        this.point = point;
        this.path = null;
        this.color = color;
        this.width = width;
        this.erase = erase;
    }

    public Stroke(Path path, int color, float width, boolean erase)
    {
        this.path = path;
        this.point = null;
        this.color = color;
        this.width = width;
        this.erase = erase;
    }

    /**
     * Each constructor leaves the other shape null, so this tells which field holds the mark.
     */
    public boolean hasPath()
    {
        return this.path != null;
    }

    public Point point;
    public Path path;
    public int color;
    public float width;
    public boolean erase;

}
