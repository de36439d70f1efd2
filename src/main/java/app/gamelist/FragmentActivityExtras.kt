/*
 * Supplies the host activity's default view-model creation extras, read through requireActivity so
 * the fragment must be attached; every type value yields the same extras.
 */
package app.gamelist

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class FragmentActivityExtras(val fragment: Fragment, val type: Int) :
  Function0<CreationExtras> {
  fun createExtras(): CreationExtras {
    return fragment.requireActivity().defaultViewModelCreationExtras
  }

  override fun invoke(): CreationExtras {
    return when(type){
      0 -> createExtras()
      else -> createExtras()
    }
  }
}
