// Stand-in for a merged library's item (merged library code): what DispatchLambda kind 3 stores and publishes.
package vb

class a_2(val id: String)
