package app.data;

import app.core.SyncController;

/**
 * Declares no members and behaves exactly as SyncController.
 */
public final class DefaultRequest extends SyncController {

}
