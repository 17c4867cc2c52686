package app.tasks;

/**
 * A task the activity holds for the screens; every new GameState posts it to the activity's
 * handler.
 */
public interface PendingTask extends Runnable {
}
