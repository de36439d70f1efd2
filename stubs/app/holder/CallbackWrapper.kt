// Stand-in for a merged library's callback handle (merged library code): the callback TaskRunner kind 21 reads.
package app.holder

class CallbackWrapper(val callback: Any?)
