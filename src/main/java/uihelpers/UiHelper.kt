package uihelpers

/**
 * The game screen's UI helper; the screen keeps one and calls nothing on it yet.
 */
class UiHelper
