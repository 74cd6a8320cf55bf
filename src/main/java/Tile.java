import engine.core.physics.Actor;
import engine.core.physics.Shape;

public final class Tile
{
	private	int	col = 0; // tile coordinates
	private int row = 0;
	private int type = -1; // tile type

	public Tile( int col, int row, int size, int brushType, int type )
	{
		this.col = col;
		this.row = row;
		this.type = type;
		
		fullSize = Shape.createRectangle (size, brushType);
		halfSize = Shape.createCircle (size);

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

				new Actor( col, row, fullSize, false );

				break;

			case 18:
			case 19:
				new Actor( col, row, halfSize, false );

				break;
		}
	}


	public final int getX()
	{
		return col;
	}
	
	public final int getY()
	{
		return row;
	}

	public final int getType()
	{
		return type;
	}
		
	// ------------------------------------------------------------
	
	private Shape fullSize;
	private Shape halfSize;
}
