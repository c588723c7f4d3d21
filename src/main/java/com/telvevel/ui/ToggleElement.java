/*
 * Swaps a StaticIcon's image and geometry between a normal and a selected state. setSelected
 * stores the flag and then calls updateImages, which looks up the image as the source name plus _S
 * or _N and falls back to the other suffix when one is missing.
 */
package com.telvevel.ui;

import com.telvevel.media.ImageBufferManager;

public class ToggleElement extends StaticIcon {

	protected static final String NORMAL_SUFFIX   = "_N";
	protected static final String SELECTED_SUFFIX = "_S";
	
	protected boolean selected = false;

	public ToggleElement(String source, ImageBufferManager assets) {
		super(source,assets);
	}
	
	protected void updateImages() {
		if ( isSelected() ) {
			this.image = imageLoader.findItem( this.source + ToggleElement.SELECTED_SUFFIX );
			if ( this.image == null ) {
				this.image = imageLoader.findItem( this.source + ToggleElement.NORMAL_SUFFIX );
			}
			// Index 1 of each value array holds the selected geometry; an array that is null or
			// shorter than two leaves that field unchanged.
			if ( this.xValues != null && this.xValues.length >= 2 ) {
				this.posX = this.xValues[1];
			}
			if ( this.yValues != null && this.yValues.length >= 2 ) {
				this.posY = this.yValues[1];
			}			
			if ( this.widthValues != null && this.widthValues.length >= 2 ) {
				this.width = this.widthValues[1];
			}			
			if ( this.heightValues != null && this.heightValues.length >= 2 ) {
				this.height = this.heightValues[1];
			}
		
		// revert
		} else {
			this.image = imageLoader.findItem( this.source + ToggleElement.NORMAL_SUFFIX );
			if ( this.image == null ) {
				this.image = imageLoader.findItem( this.source + ToggleElement.SELECTED_SUFFIX );
			}
			// Index 0 geometry is restored only when width differs from startWidth; otherwise the
			// position stays as it is.
			if ( this.width != startWidth ) {
				this.posX = this.xValues[0];
				this.posY = this.yValues[0];			
				this.width = this.widthValues[0];
				this.height = this.heightValues[0];
			}
		}
		
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		updateImages();
	}

}
