// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): an action of an ad's menu.
package com.my.target.common.menu

class MenuAction
