/*
 * BaseEntry subtype with no members of its own; its type alone distinguishes it.
 */
package app.gamelist;

import app.common.BaseEntry;

public final class GameListPlaceholder extends BaseEntry {

}
