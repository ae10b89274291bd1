package app.ui;

/**
 * Class with no members; its instances carry no state.
 */
public final class PlaceholderScreen {
}
