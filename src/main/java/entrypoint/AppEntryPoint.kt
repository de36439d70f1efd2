package entrypoint

/**
 * The entry point a service's component is read through.
 */
interface AppEntryPoint
