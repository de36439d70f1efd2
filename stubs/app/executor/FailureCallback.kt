// Stand-in for Vungle SDK internals (not served; an ad service that cannot run here): the failure callback its executor takes.
package app.executor

interface FailureCallback
