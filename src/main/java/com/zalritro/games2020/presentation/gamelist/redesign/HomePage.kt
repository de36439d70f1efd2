/*
 * The ListView is created once by the factory, while update runs on the first composition and
 * again on each recomposition, rebuilding the titles and replacing the adapter every time. A
 * GameConfig's title is read as a string resource.
 */
package com.zalritro.games2020.presentation.gamelist.redesign

import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import app.model.GameConfig
import app.games.Game

/**
 * The redesigned home: the games the fragment hands it, one title a row (the game id where it has
 * no title).
 */
@Composable
fun HomePage(games: List<Game>) {
    AndroidView(factory = { ListView(it) }, update = { list ->
        val titles = games.map { game -> (game as? GameConfig)?.let { list.context.getString(it.title) } ?: game.id }
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, titles)
    })
}
