package com.zalritro.games2020.presentation.game

import app.gamecontrol.GameActivity

/**
 * The game screen of a portrait game (the manifest fixes the orientation).
 */
class VerticalGameActivity : GameActivity()
