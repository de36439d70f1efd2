package consent

/** The preferences that keep the consent choice ("showedGDPRPopup", "HyperBidGDPR"). */
typealias ConsentStorage = prefs.Preferences
