public final class Config 
{
	
	int slotCount;
	
	public Config()
	{
	slotCount =5; 	
	}
}
