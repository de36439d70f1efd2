// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the payload of a loaded ad, empty here.
package model

class Advertisement
