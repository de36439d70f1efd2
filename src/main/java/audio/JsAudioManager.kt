/*
 * Declares the audio manager for games that mute themselves; the implementation only carries the
 * preferences.
 */
package audio

import prefs.Preferences

/**
 * Sound of the games that mute themselves (types 1 and 2): the flag is_audio_enabled_js in
 * [preferences], sent to the page.
 */
interface JsAudioManager

class JsAudioManagerImpl(val preferences: Preferences) : JsAudioManager
