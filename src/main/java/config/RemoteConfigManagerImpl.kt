package config

/** The remote settings under the redesigned screen's name. */
typealias RemoteConfigManagerImpl = app.settings.RemoteSettingsManager
