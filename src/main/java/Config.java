/**
 * Holds the sound volume setting, which starts at 5.
 */
public final class Config 
{
	
	int volume;
	
	public Config()
	{
	volume =5; 	
	}
}
