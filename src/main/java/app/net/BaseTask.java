package app.net;

public abstract class BaseTask implements Runnable
{
	public BaseTask()
    {
		
	}
}
