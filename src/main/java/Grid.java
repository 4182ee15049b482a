/**
 * Exposes one shared static int array, null until assigned.
 */
public final class Grid 
{
	
	public static  int[] offsets; 
}
