/*
 * Holds one map tile's centre position and type, and the constructor registers a static collision
 * Actor for it. Types 0 to 10 and 14 to 17 get a rectangle, types 18 and 19 get a circle built
 * from the width, and any other type gets no Actor. The tile does not keep a reference to that
 * Actor.
 */
import engine.core.physics.Actor;
import engine.core.physics.Shape;

public final class Tile
{
	private	int	x = 0; // centre, in pixels
	private int y = 0;
	private int type = -1; // tile type

	public Tile( int x, int y, int width, int height, int type )
	{
		this.x = x;
		this.y = y;
		this.type = type;
		
		rectangle = Shape.createRectangle (width, height);
		circle = Shape.createCircle (width);

		switch( type )
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 14:
			case 15:
			case 16:
			case 17:

				new Actor( x, y, rectangle, false );

				break;

			case 18:
			case 19:
				new Actor( x, y, circle, false );

				break;
		}
	}


	public final int getX()
	{
		return x;
	}
	
	public final int getY()
	{
		return y;
	}

	public final int getType()
	{
		return type;
	}
		
	// ------------------------------------------------------------
	
	private Shape rectangle;
	private Shape circle;
}
