package app.db;

/**
 * The lock object each SqliteHelper holds.
 */
public final class DatabaseLock {
}
