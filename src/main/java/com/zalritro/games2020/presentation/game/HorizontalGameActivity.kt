package com.zalritro.games2020.presentation.game

import app.gamecontrol.GameActivity

/**
 * The game screen of a landscape game (the manifest fixes the orientation).
 */
class HorizontalGameActivity : GameActivity()
