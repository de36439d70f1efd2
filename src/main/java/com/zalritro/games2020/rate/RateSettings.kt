package com.zalritro.games2020.rate

import app.settings.RemoteSettingsManager

/**
 * The fewest games launched before a rating is asked for: the stored remote value, else 1.
 */
fun RemoteSettingsManager.minLaunchedGamesForRate(): Int = preferences.getInt("MinLaunchedGamesForRate", 1)
