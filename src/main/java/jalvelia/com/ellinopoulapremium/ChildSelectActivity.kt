/*
 * Lets the user pick one child from a list passed in the launching Intent, then trades the account
 * token for a child token and opens the web view. onCreate reads the token and children extras,
 * and setupRecycler builds the grid and adapter. A tap flows through childItemClicked into a
 * background request whose success stores the child token and finishes this screen. The running
 * request is held in disposable, so a pause cancels it.
 */
package jalvelia.com.ellinopoulapremium

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jalvelia.com.ellinopoulapremium.data.model.Child
import jalvelia.com.ellinopoulapremium.data.model.ChildTokenData
import jalvelia.com.ellinopoulapremium.data.remote.JalveliaAPI
import jalvelia.com.ellinopoulapremium.data.remote.newRetrofit
import jalvelia.com.ellinopoulapremium.databinding.ActivityChildselectBinding

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class ChildSelectActivity : ImmersiveAppCompatActivity() {
    private lateinit var binding: ActivityChildselectBinding
    var disposable: Disposable? = null

    val client: JalveliaAPI by lazy {
        newRetrofit(this, "https://www.app.example/", JalveliaAPI::class.java)
    }

    var token : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChildselectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both extras are required; a missing "token" or "children" extra throws here through !!.
        token = intent.getStringExtra("token")!!
        setupRecycler(intent.getParcelableArrayListExtra<Child>("children")!!)
    }

    override fun onPause() {
        super.onPause()

        // Disposing on pause drops an in-flight token request, so its success callback never runs
        // and the user must tap again.
        disposable?.dispose()
    }

    /**
     * Back is swallowed without calling super, so the only way out of this screen is a successful
     * selection.
     */
    override fun onBackPressed() {
        Toast.makeText(this, "Please select a child in order to continue.", Toast.LENGTH_LONG).show()
    }

    private fun childItemClicked(child: Child) {
        val openMain = Intent(this, WebViewActivity::class.java).apply {
            putExtra("token", token)
            putExtra("child_uuid", child.uuid)
        }

        // The child is saved before the request runs, so it stays stored even if fetching the
        // child token fails.
        prefs.child = child

        // The header value is "Token <token>". On error nothing navigates, and the user stays here
        // and can tap again. A later tap replaces an earlier request still in flight.
        disposable?.dispose()
        disposable = client.getChildToken(
            "Token %s".format(token),
            ChildTokenData(child.uuid)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    prefs.child_token = user.token
                    // openMain was built before the call, so it carries the account token rather
                    // than the child token, plus the child's uuid.
                    startActivity(openMain)
                    finish()
                },
                { e ->
                    if (Timber.treeCount() > 0) {
                        Timber.e("getChildToken failed with error ${e.message}")
                    }
                }
            )
    }

    fun setupRecycler(childList: List<Child>) {
        binding.childrenRecycler.setHasFixedSize(true)
        // At most three columns. Two children give 2 columns; five give 3 columns over two rows.
        // An empty list still gets one column.
        val count = if (childList.size <= 3) maxOf(childList.size, 1) else 3
        binding.childrenRecycler.layoutManager = GridLayoutManager(this, count)
        binding.childrenRecycler.adapter =
            ChildAdapter(childList) { item ->
                childItemClicked(item)
            }
        runLayoutAnimation(binding.childrenRecycler)
    }

    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        recyclerView.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.grid_layout_animation_scale)
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }
}
