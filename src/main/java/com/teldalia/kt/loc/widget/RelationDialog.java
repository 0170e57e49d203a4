/*
 * Shows a dialog with two grids, one listing the relation names from a RelationData and one
 * showing nine photos, where the user picks one name and one photo. The current pick in each grid
 * is kept in a SparseIntArray that maps each position to a background colour resource. Each tap
 * recolours every entry and asks that grid's adapter to redraw. OK and Cancel dismiss the dialog
 * and then report to the listener set through addRelationDialogDismissListener, which must be set
 * before a button is pressed for any callback to happen.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.utils.Utils;

public class RelationDialog extends Dialog implements View.OnClickListener{
	
	static String TAG = "RelationDialog";
	
	/**
	 * Position of the chosen photo, from 0 to 8; it starts at relation.getPhotoId() and is what
	 * okClick receives.
	 */
	int photoIndex;
	/**
	 * Position of the chosen name in relationArray; it starts at relation.getNameId() and is what
	 * okClick receives.
	 */
	int nameIdIndex;
	Context context;
	
	/**
	 * Text of the chosen name; it starts as relation.getNameByNameId() and is re-read from the
	 * tapped cell.
	 */
	String textIndex = "";
	
	RelationData relation;
	
	/**
	 * Name position to background colour: the chosen position maps to color_relation_select, every
	 * other one to white.
	 */
	SparseIntArray relationSparse;
	/**
	 * Same scheme as relationSparse for the nine photo slots.
	 */
	SparseIntArray photoSparse;
	
	String[] relationArray;
	
	ImageView [] ivs;	
	
	GridView gridview ;
	GridView gridview2;	
	
	/**
	 * imgAdapter and nameAdapter are field initializers, so they already exist when this body
	 * passes them to setAdapter. Their getCount reads the sparse arrays filled here.
	 */
	public RelationDialog(Context context, RelationData relation) {
		super(context, R.style.CustomProgressDialog);
		setCancelable(true);
		setContentView(R.layout.dialog_objectrelation);
		Utils.setParams(getWindow().getAttributes(), context, 0.8, 0.9);
	    this.context  = context;
	    this.relation = relation;
	    
	    relationArray = relation.getRelationArray();
	    nameIdIndex =  relation.getNameId();
	    textIndex = relation.getNameByNameId(); 
	    photoIndex = relation.getPhotoId();
	    Log.i(TAG, "photoIndex>>>>" + photoIndex);
	    
	    relationSparse = new SparseIntArray();	    
	   // Example: three names with nameId 1 give keys 0, 1 and 2 mapped to white, select and
	   // white. A nameId outside the range leaves every name white.
	   for(int i=0;i<relationArray.length;i++){
		 if(i != nameIdIndex)  
		 relationSparse.append(i, R.color.white);
		 else
		 relationSparse.append(i, R.color.color_relation_select);
	   }	    
	    
	   photoSparse = new SparseIntArray();
	   // The photo grid always has nine slots, keys 0 to 8, whatever RelationData holds.
	   for(int i=0;i<9;i++){
		if(photoIndex == i)  
		photoSparse.append(i, R.color.color_relation_select);
		else
		photoSparse.append(i, R.color.white);
	   }
	   
       
       gridview = (GridView) findViewById(R.id.dialog_objectrelation_name);
       gridview.setSelector(new ColorDrawable(context.getResources().getColor(R.color.white)));//设置GridView共用一个Selector   
       gridview.setAdapter(nameAdapter);
        
       gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // append on an existing key replaces its value, so this loop moves the highlight
			 // without growing the array. Tapping position 2 after the example above turns key 1
			 // white and key 2 select.
			 for(int i=0;i<relationSparse.size();i++){
			  if(position == i)	
				  relationSparse.append(i, R.color.color_relation_select);
			  else
				  relationSparse.append(i, R.color.white);
			  }						
			 RelationDialog.this.textIndex = ""+ ((TextView)view.findViewById(R.id.relation_item_name)).getText();
			 RelationDialog.this.nameIdIndex = position;			 
			 nameAdapter.notifyDataSetChanged();
			}
		});
        
       
       gridview2 = (GridView) findViewById(R.id.dialog_objectrelation_content);
       gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView共用一个Selector  
       gridview2.setAdapter(imgAdapter);
        
       gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // Same recolouring as the name grid. photoIndex follows the tapped position so OK
			 // reports it.
			 for(int i=0;i<photoSparse.size();i++){
			  if(position == i)	
				photoSparse.append(i, R.color.color_relation_select);
			  else
			   photoSparse.append(i, R.color.white);
			  }						 
			  photoIndex = position;
			  Log.i(TAG, "photoIndex>>" + photoIndex);
			  imgAdapter.notifyDataSetChanged();
			}
	   });
       
     findViewById(R.id.dialog_objectrelation_cancel).setOnClickListener(this);
     findViewById(R.id.dialog_objectrelation_ok).setOnClickListener(this);
		
	}
	
	/**
	 * Callbacks fired after the dialog is dismissed.
	 */
	public interface IDialogDismiss{
		void okClick(int photoIndex, int nameId);
		void cancelClick();
	}
	
	IDialogDismiss iDialogDismiss = null;
	
	public void addRelationDialogDismissListener(IDialogDismiss iDialogDismiss){
		this.iDialogDismiss = iDialogDismiss;
	}
	
	/**
	 * getItem returns the colour resource of the slot, not the image.
	 */
	BaseAdapter imgAdapter = new BaseAdapter() {

            public int getCount() {
                    return photoSparse.size();
            }

            public Object getItem(int position) {
                    return photoSparse.get(position);
            }

            public long getItemId(int position) {
                    return position;
            }

            // A new view is inflated on every call, so no state carries over from a recycled view.
            // RelationData.imageId must hold at least nine entries, or indexing it throws.
            public View getView(int position, View convertView, ViewGroup parent) {
                    convertView = LayoutInflater.from(context)
                                    .inflate(R.layout.relation_item,null);               
                    
                    RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relation_item_rl);
                    ImageView  imageView = (ImageView)convertView.findViewById(R.id.relation_item_icon);
                    
                    relativeLayout.setBackgroundResource(photoSparse.get(position));
                    imageView.setBackgroundResource(RelationData.imageId[position]);     
                    
                    return convertView;
            }
         
     };
     
     /**
      * Cells follow relationArray order, and each cell's background comes from relationSparse at
      * the same position.
      */
     BaseAdapter nameAdapter = new BaseAdapter() {
             public int getCount() {
                  return relationArray.length;
              }
              public Object getItem(int position) {
              return relationArray[position];
              }
              public long getItemId(int position) {
                     return position;
               }
                
                public View getView(int position, View convertView, ViewGroup parent) {           
                    convertView = LayoutInflater.from(context).inflate(R.layout.relation_name_item,null);
                    TextView textView = (TextView) convertView.findViewById(R.id.relation_item_name);
                    textView.setText(relationArray[position]);  
                    textView.setBackgroundResource(relationSparse.get(position));                   
                    return convertView;
                }                
         }; 

	/**
	 * Either button dismisses first and then notifies. OK passes the latest photoIndex and
	 * nameIdIndex.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.dialog_objectrelation_cancel) {
			dismiss();
			if(this != null && iDialogDismiss != null)
			    iDialogDismiss.cancelClick();				
		} else if(id == R.id.dialog_objectrelation_ok) {
			dismiss();
			if(iDialogDismiss != null)
			iDialogDismiss.okClick(photoIndex, nameIdIndex);
		}
	}
}
