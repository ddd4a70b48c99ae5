package app.api;

public interface ResultCallback<V> extends Callback<V>
{
}
