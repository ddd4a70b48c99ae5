/*
 * Deferred action that opens the router's game-select dialog for the second item (index 1) of the
 * router's menu.
 */
package app.game.tank;

import veldenia.CharPayeGameRouter;

public final class MenuItemRunner implements Runnable {
    public final CharPayeGameRouter router;

    public MenuItemRunner(CharPayeGameRouter router) {
        this.router = router;
    }

    @Override
    public void run() {
        CharPayeGameRouter.showGameSelectDialog(router, router.menu.getItem(1));
    }
}
