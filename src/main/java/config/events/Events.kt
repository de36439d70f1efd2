package config.events

typealias Event = configevents.Event
typealias EventListener = configevents.EventListener
typealias AdConfigEvent = configevents.AdConfigEvent
typealias GameAdRulesEvent = configevents.GameAdRulesEvent
typealias GameConfigTypesEvent = configevents.GameConfigTypesEvent
