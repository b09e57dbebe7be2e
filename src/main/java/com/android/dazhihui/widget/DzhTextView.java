/*
 * A TextView that paints its own text one character at a time, wrapping to a new row whenever the
 * next character would pass the view's width. The constructor reads text, textSize, textColor and
 * paddingLeft straight from android-namespace attributes into private fields and a Paint. The
 * setText, setTextSize and setTextColor overrides keep those fields and the Paint in step with the
 * superclass. splitStringByLine and splitString break a string at line breaks and then at pixel
 * widths, measured with the same Paint; onDraw does not use them.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrolia.shortcut.R;

import java.util.ArrayList;

public class DzhTextView extends TextView{

	private final String namespace = "http://schemas.android.com/apk/res/android";
	private int resourceId = 0;
	private Paint mPaint = null;
	private WindowManager wm = null;
	private int m_iFontHeight;
	private int m_iTextWidth;
	private int textShowWidth;
	private String string = "";
	public static int m_iTextHeight;
	
	private ArrayList<String> arrayText = new ArrayList<String>();	
	
	private int textColor = 0xff000000;
	private float textSize = 16;
	private float paddingLeft;
	
	public DzhTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// A resource id wins over a literal text value. A missing text ends up as null and is
		// turned into "" further down.
		resourceId = attrs.getAttributeResourceValue(namespace, "text", 0);
		
		if (resourceId == 0) {
			string = attrs.getAttributeValue(namespace, "text");
		} else {
			
	        string = getResources().getString(resourceId);
			
		}
		
		float size = context.getResources().getDimension(R.dimen.font_small);
		// Any exception while reading these three resets all of them. The color default is opaque
		// white, not the black the field starts with.
		try {
			textSize = attrs.getAttributeFloatValue(namespace, "textSize", size);
			textColor = attrs.getAttributeIntValue(namespace, "textColor", 0xffffffff);
			paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		} catch (Exception e) {
			textSize = size;
			textColor = 0xffffffff;
			paddingLeft = 0;
		}
		if(string == null){
			string = "";
		}
		mPaint = new Paint();
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Keeps string in step with the displayed text, because onDraw paints from string rather
		// than from the superclass text.
		string = text.toString();
		super.setText(text, type);
	}

	@Override
	public void setTextSize(float size) {
		// The Paint size also sets the row spacing in onDraw, since each baseline is textSize
		// times the row number.
		textSize = size;
		mPaint.setTextSize(size);
		super.setTextSize(size);
	}

	@Override
	public void setTextColor(int color) {
		textColor = color;
		mPaint.setColor(color);
		super.setTextColor(color);
	}

	/**
	 * 按行分割字符串 
	 */
	public ArrayList<String> splitStringByLine(String src)
	{
		// Breaks at \n, \r or the pair \r\n, which counts as one break. "a\r\nb\n" yields "a", "b"
		// and "", because a trailing break adds a final empty line. An empty src yields one "".
		if(src == null)
		{
			throw new NullPointerException();
		}
		ArrayList<String> list = new ArrayList<String>();
		int begin = 0;
		int end = 0;
		int next = 0;
		int len = src.length();
		while (true)
		{
			end = src.indexOf('\n', begin);
			next =src.indexOf('\r', begin);
			if(end < 0)
			{
				end = len;
			}
			if(next < 0)
			{
				next = len;
			}
			if(end>next)
			{
				end = next;
			}
			list.add(src.substring(begin, end));
			if(end==len)
			{
				return list;
			}
			begin = end + 1;
			// Skips the \n of a \r\n pair so it does not produce an extra empty line.
			if(src.charAt(end)=='\r' && begin < len && src.charAt(begin) == '\n')
			{
				begin++;
			}
			if(begin == len)
			{
				list.add("");
				return list;
			}
		}
	}
		
	/**
	 * 将String按照像素划分成ArrayList<String>
	 * @params lineWidth 行宽(px) 
	 * @params firstLineWidth 首行宽度(px)
	 * @return StringList
	 */
	public ArrayList<String> splitString(String string,int lineWidth,int firstLineWidth)
	{
		if(string == null)
		{
			throw new NullPointerException();
		}
		// Tabs become single spaces before measuring.
		string = string.replaceAll("\t", " ");

		ArrayList<String> tmpList = splitStringByLine(string);
		ArrayList<String> list = new ArrayList<String>();
		// The width of one CJK character gives a first guess of how many characters fit. For
		// example, a 100 px line with a 16 px glyph gives 6, which is then corrected by measuring.
		int avgCharPix = (int)mPaint.measureText("国");//汉字像素宽
		int readWidth = firstLineWidth;//首行宽度
		int charNum = lineWidth / avgCharPix;//可填充字符数
		// At least one character per row, so a character wider than the line still takes its own
		// row and the loop always advances.
		charNum = Math.max(charNum, 1);
		int textWidth;//行内像素宽度
		int cursor = 0;//下一行字符起始位置
		int len;
		
		for(String str : tmpList)
		{
			len = str.length();
			if(len < 1)
			{
				//空行
				list.add(str);
				// An empty line also uses up the first-row width, so firstLineWidth applies only
				// to the first row produced.
				readWidth = lineWidth;
			}else
			{
				//行内填充字符数
				int size;
				while(true){
					size = charNum;
					if(size > len){
						size = len;
					}
					textWidth = (int)mPaint.measureText(str.substring(0, size));
					// Too wide: characters are removed until the piece fits or one is left. Too
					// narrow: characters are added while the next one still fits. An exact fit
					// keeps the guess.
					if(textWidth > readWidth && size > 1){
						size--;//行末可能是半个字符，需要退格
						while(size > 1 && (int)mPaint.measureText(str.substring(0, size)) > readWidth){
							size--;
						}
					}else if(textWidth < readWidth && size < len){
						while(size < len && (int)mPaint.measureText(str.substring(0, size+1)) <= readWidth){
							size++;
						}
					}
					// When the rest of the line fits, it is added whole and the inner loop ends;
					// otherwise the fitted part is cut off and the remainder is wrapped again.
					if(size >= len){
						list.add(str);
						readWidth = lineWidth;
						break;
					}
					cursor = size;
					list.add(str.substring(0,size));
					str = str.substring(cursor);//新行起始字符串
					readWidth = lineWidth;
				}
			}
		}
		
		return list;
	}
	
	protected void onDraw(Canvas canvas)
    {
		int y = 0;
		char[] textCharArray = string.toCharArray();
		final int count = textCharArray.length;
		textShowWidth = getWidth();
		//当前已画完的行宽
		float drawedWidth = 0;
		for (int i=0;i<count;i++){
			//当前字符占据的像素宽度
			final float charWidth = mPaint.measureText(textCharArray, i, 1);
			//如果字符的结束位置超过行尾
			if(textShowWidth - drawedWidth < charWidth){
				y++;
				drawedWidth = 0;
			}
			// The baseline of row y sits at textSize*(y+1), so rows are spaced by the text size;
			// paddingLeft shifts x only.
			canvas.drawText(textCharArray,i,1, drawedWidth + paddingLeft, textSize *(y+1), mPaint);
			drawedWidth += charWidth;
		}
		// Height is set to the rows drawn times the integer text size plus 5 px.
		setHeight((y + 1)*(int)textSize + 5);
    }

}
