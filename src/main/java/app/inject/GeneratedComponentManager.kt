package app.inject

/**
 * A class that owns a component, for the Java bases that implement it under this name.
 */
interface GeneratedComponentManager : dagger.hilt.internal.GeneratedComponentManager<Any>
