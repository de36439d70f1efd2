// Stand-in for a merged library's connection owner (merged library code): the lock DispatchLambda's last kind takes.
package ah

class i_2
