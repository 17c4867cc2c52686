/*
 * Draws text from one horizontal strip bitmap of glyphs, finding each character's cell through a
 * table of cumulative x offsets indexed by the character's position in alphabet. The constructor
 * picks a strip and its offset table by size index. measureWidth sums cell widths, drawChar copies
 * one cell through a clip rectangle, and drawText moves the pen by each returned width. The
 * centered and right-aligned variants measure first and then draw from the computed left edge; one
 * of them can also register a touch area with the game state.
 */
package com.alleto.memoryfruits;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class BitmapFont {
    /**
     * Glyph order in the strip; a character's index here is its index into the offset table, and
     * characters not listed, lowercase letters included, are skipped and take no width.
     */
    public static final char alphabet[] = {
		'A', 'B', 'C',
		'D', 'E', 'F',
		'G', 'H', 'I',
		'J', 'K', 'L',
		'M', 'N', 'O',
		'P', 'Q', 'R',
		'S', 'T', 'U',
		'W', 'V', 'X',
		'Y', 'Z', '0',
		'1', '2', '3',
		'4', '5', '6',
		'7', '8', '9',
		':', ';', '/',
		',', '.', '-',
		'+', '=', '(', 
		')', ' ',
    };
    
    private Bitmap glyphBitmap;
    public int lineHeight;
    public int halfLineHeight;
    
	/**
	 * Each table has one more entry than alphabet has characters: entry k is the left x of glyph k
	 * and entry k+1 its right edge, so here 'A' spans x 0 to 61.
	 */
	private static int offsets1[] = {
	    	0,61,115,168,227,280,331,389,449,481,530,593,641,707,768,826,877,936,995,1042,1096,1157,1235,1295,1355,1413,1466,1511,1556,1604,1649,1698,1743,1790,1836,1883,1930,1954,1977,2016,2039,2062,2090,2134,2180,2220,2254,2315,
	    };

		private static int offsets2[] = {
			0,36,68,98,133,165,195,229,264,283,311,349,377,415,452,485,516,550,585,613,644,680,726,762,796,831,862,889,915,943,970,998,1024,1053,1080,1107,1135,1149,1163,1186,1200,1213,1229,1255,1282,1305,1326,1362
		};
		
		private static int offsets3[] = {
		0,26,49,71,96,118,139,164,189,202,223,248,269,296,323,347,369,394,418,439,462,487,520,546,570,595,617,638,656,675,695,716,736,755,774,795,814,825,835,851,862,872,883,903,923,938,953,963
		};

		private static int offsets4[] = {
		0,16,32,46,63,77,91,107,123,132,145,162,175,193,211,226,241,257,273,286,301,317,338,355,371,387,401,414,425,437,449,462,474,486,498,510,522,529,536,546,553,560,567,579,591,600,610,617
		};

		private static int offsets5[] = {
		0,12,24,37,49,60,71,83,97,103,113,126,136,150,163,175,186,197,209,219,230,242,259,271,284,296,306,317,327,336,346,356,365,376,385,395,405,410,415,423,428,432,438,447,457,465,472,478
		};

		
		/**
		 * Static and so shared by every instance: constructing a font replaces the table used by
		 * all fonts already created.
		 */
		private static int activeOffsets[];
		
		public BitmapFont(Context context, int idx) {
		    
		    int resourceId = 0;
		    
		    switch(idx) {
		    case 0:
		        activeOffsets = offsets5;
		        resourceId = R.drawable.czcionka_l;
		        break;
	        case 1:
	            activeOffsets = offsets4;
	            resourceId = R.drawable.czcionka_m;
	            break;
	        case 2:
	            activeOffsets = offsets3;
	            resourceId = R.drawable.no_czcionka;
	            break;
	        case 3:
	            activeOffsets = offsets2;
	            resourceId = R.drawable.czcionka_xdpi;
	            break;
            case 4:
                activeOffsets = offsets1;
                resourceId = R.drawable.czcionka_xxdpi;
                break;
            default:
                resourceId = 0;
                break;
		    }
		    
		    glyphBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		    lineHeight = glyphBitmap.getHeight();
		    halfLineHeight = lineHeight / 2;
		}
    
		public int measureWidth(String text) {
		    int w = 0;
		    
		    for(int i = 0; i < text.length(); i++) {
		        char c = text.charAt(i);
		        
		        for(int j = 0; j < alphabet.length; j++) {
		            if(c == alphabet[j]) {
		                // A width is the difference of neighbouring offsets, e.g. 'B' with
		                // offsets5 gives 24 - 12 = 12.
		                w += activeOffsets[j + 1] - activeOffsets[j];
		            }
		        }
		    }
	        
	        return w;
		}
		
		public int drawChar(Canvas canvas, int ax, int ay, char c) {
		    int w = 0;
		    
	        for(int k = 0; k < alphabet.length; k++) {
	            if(c == alphabet[k]) {
	                w = activeOffsets[k + 1] - activeOffsets[k];
	                canvas.save();
	                // The clip keeps only the glyph's cell, and the whole strip is drawn shifted
	                // left by the glyph's offset so that cell lands at ax; for 'B' in offsets5 the
	                // strip starts at ax - 12 and its pixels 12 to 24 show.
	                canvas.clipRect(ax, ay, ax + w, ay + lineHeight);
	                canvas.drawBitmap(glyphBitmap, ax - activeOffsets[k], ay, null);
	                canvas.restore();
	                // An unknown character returns 0, so drawText does not advance for it.
	                break;
	            }
	        }		    
	        
	        return w;
		}
		
		public void drawText(Canvas canvas, int ax, int ay, String text) {
		    for(int i = 0; i < text.length(); i++) {
		        char c = text.charAt(i);
		        ax += drawChar(canvas, ax, ay, c);
		    }
		}
		
		public void drawTextCentered(Canvas canvas, int cx, int y, String text) {
		    int w = measureWidth(text) / 2;		    
		    drawText(canvas, cx - w, y, text);
		}

		public void drawTextCenteredWithHit(Canvas canvas, int cx, int y, String text, boolean makeHitZone, GameState state) {
            int w = measureWidth(text) / 2;           
            int leftX = cx - w;
            int rightX = cx + w;
            
            drawText(canvas, leftX, y, text);
		    
            if(makeHitZone) {
                // The area adds half a line above and below the text, e.g. a line height of 20 at
                // y 100 gives y 90 to 130.
                state.addHitArea(leftX, y - halfLineHeight, rightX, y + getLineHeight() + halfLineHeight);
            }
		}
		
		public int drawTextRightAligned(Canvas canvas, int ax, int ay, String text) {
            int w = measureWidth(text);           
            int x = ax - w;
            drawText(canvas, x, ay, text);
            
            return x;
		}
		
		public int getLineHeight() {
		    return lineHeight;
		}
}
