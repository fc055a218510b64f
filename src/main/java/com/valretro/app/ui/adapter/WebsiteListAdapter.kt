/*
 * Binds SourceBean entries into website_item rows, each with a one-letter badge, the source name,
 * the zname text and a five-star score row. Before rows are bound, the host picks a display mode
 * with setShowType and names the current site with setShowUrl. Mode 1 draws a plain list with
 * random badge colours. Mode 2 highlights the current site and passes clicks on the other rows to
 * the OnRecyclerViewClickListener by position. setList appends an entry or replaces one with the
 * same type, then redraws the whole list.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.SourceBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

import kotlin.random.Random

class WebsiteListAdapter(private var context: Context, var list:MutableList<SourceBean>?, private var onRecyclerViewClickListener:OnRecyclerViewClickListener)
    :RecyclerView.Adapter<WebsiteListAdapter.Companion.ViewHolder>() {
    companion object {
        class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
            val rootlayout:ConstraintLayout=itemView.findViewById(com.halihali.app.R.id.root_layout)
            val big_web:TextView=itemView.findViewById(R.id.big_website)
            val chapter:TextView=itemView.findViewById(R.id.newest_chapter)
            val source:TextView=itemView.findViewById(R.id.item_source)
            val score:LinearLayout=itemView.findViewById(R.id.score_layout)


        }
    }

    /**
     * Read on every bind, where 1 and 2 select the two branches of onBindViewHolder.
     */
    private var show_type=0 //1:列表  2:网站切换
    /**
     * Compared with SourceBean.type in mode 2 to find the row of the current site.
     */
    private var show_id=""
    private var show_name=""
    private val arrBgColor= intArrayOf(
        R.color.color_website_1,
        R.color.color_website_2,
        R.color.color_website_3,
        R.color.color_website_4,
        R.color.color_website_5,
        R.color.color_website_6,
        R.color.color_website_7
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Companion.ViewHolder {
        return Companion.ViewHolder(LayoutInflater.from(context).inflate(R.layout.website_item,parent,false))
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows appear until setList creates the list.
        return if(list==null) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: Companion.ViewHolder, position: Int) {
        val site=list!![position]
        if(show_type==1){
            holder.big_web.setText(site.name.take(1))
            holder.source.setText("来源："+site.name)
            holder.chapter.setText(site.zname)
            holder.rootlayout.background=QUtils.getGradientDrawable(context,10,R.color.white)
            // Random.nextInt(6) returns 0 to 5 and is used as an index into arrBgColor, so a row's
            // badge colour can change each time it is rebound.
            val rand = Random.nextInt(6)
            holder.big_web.background=QUtils.getGradientDrawable(context,40,arrBgColor[rand])
            holder.score.removeAllViews()

        }else if(show_type==2){
            if(site.name!="" && site.name!=null && site.name.length>0){
                holder.big_web.setText(site.name.subSequence(0,1))
            }
            holder.chapter.setText(site.zname)
            holder.source.setText("来源："+site.name)
            holder.score.removeAllViews()
            // The current site gets the theme colour and no click handler, so tapping it does
            // nothing. Every other row reports its adapter position through click.
            if(site.type==show_id){
                holder.big_web.background=QUtils.getGradientDrawable(context,40,R.color.theme_color)
                holder.chapter.setTextColor(context.getColor(R.color.theme_color))
                holder.rootlayout.setOnClickListener(null)
            }else{
                holder.big_web.background=QUtils.getGradientDrawable(context,40,R.color.color_d0)
                holder.chapter.setTextColor(context.getColor(R.color.black))
                holder.rootlayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        onRecyclerViewClickListener.click(position)
                    }
                })

            }


        }
        // Five star views are added on each bind, and site.star sets how many are filled. For
        // example, star 3 fills i = 0, 1 and 2 and leaves 3 and 4 empty. All five views share one
        // LayoutParams with a 10 px left margin.
        val lp=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(10,0,0,0)
        for(i in 0..4){
            val view =TextView(context)
            view.width=25
            view.height=25
            view.layoutParams=lp
            if(site.star>i){
                view.setBackgroundResource(R.mipmap.whole_star)
            }else{
                view.setBackgroundResource(R.mipmap.star_no_click)
            }
            holder.score.addView(view)
        }

    }


    /**
     * Creates the list on first use. With the default index of -1, data is appended. Any other
     * index value only switches to replace mode, which overwrites the first entry with the same
     * type and stops searching. If no entry's type matches, nothing is added and nothing is
     * redrawn.
     */
    fun setList(data: SourceBean,index:Int=-1){
        if(list==null){
            list= mutableListOf()
        }
        if(index!=-1){
            for(i in 0 until list!!.size){
                if(list!![i].type==data.type){
                    list!![i]= data
                    notifyDataSetChanged()
                    break
                }
            }
        }else{
            list!!.add(data)
            notifyDataSetChanged()
        }
    }

    fun setShowType(type:Int){
        show_type=type
    }

    fun setShowUrl(type:String,name:String){
        show_id=type
        show_name=name
    }

}
