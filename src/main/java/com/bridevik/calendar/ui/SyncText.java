/*
 * SyncText draws a template's text on a drawing pane from a list of StyledText runs. Each run is
 * split at hard newlines and then wrapped to the location width with LineBreakMeasurer. The
 * resulting TextLayouts are cached in LosArray, and paintComponent draws them line by line with
 * per-run justification, optional vertical centering and an optional translucent white backdrop.
 * editText opens a popup text area over the object, and closing it builds a TextSettingsCommand
 * that replaces the text. Bounds changes and text commits invalidate the cache, so the next paint
 * or height query rebuilds the layouts.
 */
package com.bridevik.calendar.ui;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.StyledText;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.TextSettingsCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.util.Utils;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.swing.MyFilterJTextField;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The text object is responsible for the representation of the text of the
 * template on screen.
 */

public class SyncText extends BaseSyncText {
	private static final long serialVersionUID = 1L;
	/**
	 * Because this is the constant true, the guarded setup, placeholder check, super paint and
	 * reset steps in paintComponent always run.
	 */
	private static final boolean optimizedDrawing = true;

	// /////////////////////// Attributes

	public Vector fTextVector;
	/**
	 * A reused drawing cursor that paintComponent resets on every paint and then moves down by
	 * each line's ascent, descent and leading.
	 */
	Point pen = new Point(0, 0);
	/**
	 * Wrapped layouts depend on the text and the width, so anything that changes either must call
	 * invalidate on this cache.
	 */
	LosArray losArray = new LosArray();

	// ////////////////////// Contsructors

	public SyncText(String theText, Font theFont, Color theColor,
			Rectangle textLocation, int vJust, int hJust,
			DrawingPane theCanvas, TemplateObject theTemplateObject) {
		this(theText, theFont, theColor, textLocation, vJust, hJust, theCanvas,
				false, theTemplateObject);
	}

	public SyncText(String theText, Font theFont, Color theColor,
			Rectangle textLocation, int vJust, int hJust,
			DrawingPane theCanvas, boolean frame, TemplateObject theTemplateObject) {

		// In paintComponent a vJust of 2 centres the text vertically, and an hJust of 1, 2 or 3
		// means left, centre or right.
		super(textLocation, vJust, hJust, theCanvas, frame, theTemplateObject);

		// Initialize the vector of styles
		fTextVector = new Vector(1, 0);
		// Add the first style
		fTextVector.addElement(new StyledText(theText == null ? "" : theText,
				theFont, theColor));
	}

	/**
	 * Special constructor if want to display vector of text
	 * 
	 * @param textLocation
	 * @param theText
	 * @param theCanvas
	 */
	public SyncText(Rectangle textLocation, Vector theText,
			DrawingPane theCanvas, TemplateObject theTemplateObject) {

		// The justification is fixed at 4 and 1, so text starts at the top and is left aligned;
		// theText is stored as passed, so it becomes this object's run list.
		super(textLocation, 4, 1, theCanvas, false, theTemplateObject);
		fTextVector = theText;
	}

	/**
	 * Special constructor for Rendering
	 */
	public SyncText(Rectangle textLocation, String theText, Font aFont,
			Color aColor, DrawingPane theCanvas, TemplateObject theTemplateObject) {

		// The delegated constructor already builds a one-run vector, and the lines below replace
		// it with an equivalent new one.
		this(theText, aFont, aColor, textLocation, 4, 1, theCanvas, false, theTemplateObject);
		// Initialize the vector of styles
		fTextVector = new Vector(1, 0);
		// Add the first style
		fTextVector.addElement(new StyledText(theText == null ? "" : theText,
				aFont, aColor));
	}

	public SyncText(String theText, Font theFont, Color theColor,
			Rectangle textLocation, int vJust, int hJust,
			DrawingPane theCanvas, boolean frame, int frameWidth,
			int frameCorner, Color frameColor, boolean fill, Color bgColor,
			double rotation, TemplateObject theTemplateObject) {

		super(textLocation, vJust, hJust, theCanvas, frame, frameWidth,
				frameCorner, frameColor, fill, bgColor, rotation,
				theTemplateObject);

		SetRotation(rotation);

		// Initialize the vector of styles
		fTextVector = new Vector(1, 0);
		// Add the first style
		fTextVector.addElement(new StyledText(theText == null ? "" : theText,
				theFont, theColor));
	}

	// /////////////////////////// Commands Fatory method

	@Override
	public Command getTextSettingsCommand(int type, StyledText newTextInfo) {
		// Starts from the first run's font and colour and the object's justification, then changes
		// only what type selects: 1 takes the font name, 2 the size, 3 the style, 4 the
		// justification and 5 the colour; for example, Serif bold 12 with type 2 and a new size of
		// 18 gives Serif bold 18.
		Font newFont = ((StyledText) fTextVector.get(0)).GetFont();
		int newJust = fhJust;
		Color newColor = ((StyledText) fTextVector.get(0)).GetColor();

		if (type == 4) {
			newJust = newTextInfo.GetJust();
		} else if (type == 5) {
			newColor = newTextInfo.GetColor();
		} else if (type == 1) {
			// we'll have to take the style and size of the orginial font
			newFont = new Font(newTextInfo.GetFont().getName(),
					newFont.getStyle(), newFont.getSize());
		} else if (type == 2) {
			// we'll have to take the style and name of the orginial font
			newFont = new Font(newFont.getName(), newFont.getStyle(),
					newTextInfo.GetFont().getSize());
		} else if (type == 3) {
			// we'll have to take the size and name of the orginial font
			newFont = new Font(newFont.getName(), newTextInfo.GetFont()
					.getStyle(), newFont.getSize());
		}

		// The old and new text are both GetText(), so this command changes only font, colour or
		// justification.
		TextSettingsCommand command = new TextSettingsCommand(GetWindow(),
				getDrawingPane(),
				GetTemplateObject(),
				-1, // All styles
				((StyledText) fTextVector.get(0)).GetFont(),
				((StyledText) fTextVector.get(0)).GetColor(), GetText(),
				fhJust, newFont, newColor, GetText(), newJust);
		return command;
	}

	// ///////////////////////////// Methods

	public String GetText() {
		return ((StyledText) fTextVector.elementAt(0)).GetText();
	}

	public Font GetFont() {
		return ((StyledText) fTextVector.elementAt(0)).GetFont();
	}

	public Color GetColor() {
		return ((StyledText) fTextVector.elementAt(0)).GetColor();
	}

	@Override
	public void CleanUp() {
		super.CleanUp();
		// Emptying the vector before dropping it also empties it for any other holder of the same
		// Vector, such as one passed to the vector constructor.
		fTextVector.removeAllElements();
		fTextVector = null;
		losArray = null;
	}

	@Override
	public  void editText(boolean select) {
		// pop up small menu and alow user to edit text
		// capture changes and call ChangeTextOnlyActionPerformed.
	

		double scale = fTheCanvas.GetScale();
		
		// Declared final because the popup listener reads it when the popup closes.
		final JTextArea area;
		if(((TemplateText)fTheTemplateObject).limitTextLength()){
			int limit = ((TemplateText)fTheTemplateObject).getMaxTextLength();
			area = MyFilterJTextField.getLimitedLenthTextArea(limit);
			area.setColumns(limit);
		}else{
			area = JFactory.newJTextArea();
		}
		Rectangle loc = fTheCanvas.ScaleRect(GetLocation());
		Font oF = GetFont();
		// Height is estimated at the unscaled width and then scaled, and the popup is made at
		// least twice that tall; for example, scale 2 and a 20-unit text height give at least 80
		// pixels.
		int textHight = (int) (scale * getPreferedVericalSize(oF, GetText(),
				GetLocation().width));
		loc.height = Math.max(loc.height, 2 * textHight);
		area.setPreferredSize(loc.getSize());
		area.setMaximumSize(loc.getSize());
		area.setMinimumSize(loc.getSize());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// The font size follows the canvas zoom and is truncated by the cast, so 11 points at
		// scale 1.5 becomes 16.
		Font nf = new Font(oF.getFontName(), oF.getStyle(), (int) (scale
				* oF.getSize2D()));
		area.setFont(nf);
		area.setForeground(GetColor());
		Color bg = ((TemplateText)fTheTemplateObject).GetFillInfo();
		if (bg != null) {
			area.setBackground(fBgColor);
			area.setOpaque(true);
		}
		// The background turns gray when the text colour equals the fill, or when there is no fill
		// and the text is white, so the text does not match its background.
		if (GetColor().equals(bg) || (bg == null && GetColor().equals(Color.white))) {
			area.setBackground(Color.GRAY);
			area.setOpaque(true);
		}
		
		area.setText(GetText());
		JPopupMenu popup = JFactory.newJPopupMenu();
		popup.add(area);
		popup.setPreferredSize(loc.getSize());
		popup.setMaximumSize(loc.getSize());
		popup.setMinimumSize(loc.getSize());
		final SyncText localThis = this;
		
		// Committing happens in popupMenuWillBecomeInvisible, so the area's text is applied
		// whenever the popup closes; the cancel callback adds nothing.
		popup.addPopupMenuListener(new PopupMenuListener() {

			final SyncText itself = localThis;
		
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				ChangeTextOnlyActionPerformed(area.getText(), itself);

			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

			}
		});

		fTheCanvas.DispalyPopUpMenu(popup, loc.x, loc.y);
		area.requestFocus();
		// With select, the whole text is selected for replacement; otherwise the caret goes to the
		// end.
		if (select) {
			area.selectAll();
			losArray.invalidate();
			area.repaint();
		} else {
			area.setCaretPosition(area.getText().length());
		}
		Select(true);
		losArray.invalidate();
		area.repaint();

	}

	public  void ChangeTextOnlyActionPerformed(String text,
			SyncText itself) {

		// The old and new font, colour and justification are equal, so doIt changes only the text;
		// the cache is invalidated first so the next paint relayouts.
		TemplateText to=(TemplateText) itself.GetTemplateObject();
		TextSettingsCommand command = new TextSettingsCommand(itself
				.GetWindow(), itself.getDrawingPane(),
				to, -1, // All styles
				GetFont(), GetColor(), GetText(), to.GetJust(), GetFont(),
				GetColor(), text, to.GetJust());
		losArray.invalidate();
		command.doIt();
		Utils.brief_pause();

	}

	/**
	 * Wraps one paragraph at width and sums ascent, descent and leading per wrapped line, so an
	 * empty string returns 0.
	 */
	private static int getParagraphSize(String subLine, Font font,
			FontRenderContext frc,
			int width) {
		int result = 0;
		AttributedString as = new AttributedString(subLine);
		as.addAttribute(TextAttribute.FONT, font, 0, subLine.length());
		AttributedCharacterIterator styledText = as.getIterator();
		LineBreakMeasurer measurer = new LineBreakMeasurer(styledText,
				frc);
		float wrappingWidth = width;
		while (measurer.getPosition() < subLine.length()) {
			int start = measurer.getPosition();
			TextLayout layout = measurer.nextLayout(wrappingWidth);
			int end = measurer.getPosition();
			// Trailing spaces are trimmed from each wrapped line, keeping at least one character,
			// before it is measured.
			while (end > start + 1 && subLine.charAt(end - 1) == ' ')
				end--;
			layout = new TextLayout(subLine.substring(start, end), font,
					frc);
			result += (layout.getAscent() + layout.getDescent() + layout
					.getLeading());
		}

		return result;
	}

	/**
	 * Estimates height without the cache. Appending a newline closes the last paragraph, height
	 * starts at one max-character height, and each paragraph of one character or less adds that
	 * height. For example, "Hi" becomes "Hi\n", the newline at index 2 gives start 0 and end 2,
	 * and the result is lineHeight plus the size of "Hi" minus the size of "\n".
	 */
	public static int getPreferedVericalSize(Font font, String text, int width) {
		String localText = text.trim() + '\n';

		StringCharacterIterator it = new StringCharacterIterator(localText);
		char c = it.first();
		int nlIndex = 1;
		int start = 0;
		int end = -1;
		int lingHeight;
		int height;

		FontRenderContext frc = new FontRenderContext(
				new AffineTransform(), false, false);

		lingHeight = (int) font.getMaxCharBounds(frc).getHeight();
		height = lingHeight;

		while (c != CharacterIterator.DONE) {

			if (c == '\n') {
				nlIndex++;
				// Start is one past the previous newline, so the newline itself is never measured.
				start = end + 1;
				end = it.getIndex();

				if (end - start > 1)
					height += getParagraphSize(
							localText.substring(start, end), font, frc, width);
				else
					height += lingHeight;
			}

			c = it.next();
		}

		return height - getParagraphSize("\n", font, frc, width);

	}

	/**
	 * Takes the maximum max-character height over all runs, using getFontToUse for each, so an
	 * empty run list gives 0.
	 */
	public int getFontHeight() {
		int result = 0;
		for (int i = 0; i < fTextVector.size(); i++) {
			StyledText styledtext = (StyledText) fTextVector.elementAt(i);

			// Check if font size need to fit the width
			Font useFont = getFontToUse(styledtext);

			FontRenderContext frc = new FontRenderContext(
					new AffineTransform(), false, false);

			result = Math.max(result, (int) useFont.getMaxCharBounds(frc)
					.getHeight());

		}
		return result;
	}

	/**
	 * Unlike the static overload, this measures the cached layouts and builds them if needed.
	 */
	public int getPreferedVericalSize() {
		int result = 0;
		return losArray.getVerticalHight();
	}

	@Override
	public void paintComponent(Graphics g, boolean isPrinting) {
		if (optimizedDrawing) {
			// When CheckFroPalceHolder accepts the first run's text, printing draws nothing. A
			// special PNG export instead records location, font, colour and justification under
			// "textItem" without drawing.
			if(  CheckFroPalceHolder((((StyledText) fTextVector
					.elementAt(0)).GetText())) ){
				if(isPrinting)
					return;
				else if (ExporrtUtils.isSpecialPNGExport()){
					MySettings textinfo = MySettings.factoryMethod();
					textinfo.put("location", this.fLocation);
					textinfo.put("font", (((StyledText) fTextVector
									.elementAt(0)).GetFont()));
					textinfo.put("color", (((StyledText) fTextVector
									.elementAt(0)).GetColor()));
					int Just = ((StyledText) fTextVector
									.elementAt(0)).GetJust();
						// A negative run justification falls back to fhJust; 2 maps to CENTER, 1
						// to LEFT and any other value to RIGHT.
						Just = Just < 0 ? fhJust : Just;
						textinfo.put("just",Just  == 2 ? "CENTER"
							: (Just == 1 ? "LEFT" : "RIGHT"));
					ExporrtUtils.getExportMap().put("textItem",	textinfo );
					return; 
				}
			}
			SetUpDrawabale(g);
			super.paintComponent(g, isPrinting);
		}
		RenderingHints rh = ((Graphics2D) g).getRenderingHints();
		Shape saveClip = ((Graphics2D) g).getClip();
		if (saveClip != null) {
			// enlarge the clip slightly around the text
			Rectangle clipRect = saveClip.getBounds();
			// The clip grows 4 pixels on each side so glyph overhang is not cut; the saved clip is
			// restored after drawing.
			clipRect.grow(4, 4);
			((Graphics2D) g).setClip(clipRect);

		}

		try {
			float wrappingWidth = fLocation.width;
			((Graphics2D) g).addRenderingHints(getDefaultHints(g));
			// For fvJust 2 the text is shifted down by half the free height; for example, a height
			// of 100 and text of 60 start 20 lower, and text taller than the box gives a negative
			// shift.
			pen.setLocation(
					fLocation.x,
					fvJust != 2 ? fLocation.y
							: fLocation.y + ((fLocation.height - getPreferedVericalSize()) >> 1));
			ArrayList<TextLayout> layouts = losArray.getTextLayouts();
			// Read after getTextLayouts because building fills both parallel lists; entry i is the
			// run that produced line i.
			ArrayList<StyledText> styledText = losArray.styledText;
			for (int i = 0; i < layouts.size(); i++) {
				g.setColor(styledText.get(i).GetColor());
				int localJust = styledText.get(i).GetJust();
				localJust = localJust < 0 ? fhJust : localJust;
				TextLayout layout = layouts.get(i);

				float dx = 0;
				float advance = 0;

				// If getAdvance throws, the visible advance is used instead.
				try {
					advance = layout.getAdvance();
				} catch (Exception e) {
					Debug.debug(e);
					advance = layout.getVisibleAdvance();
				}

				// Justification 1 is flush left, 2 is centred in the width and 3 is flush right;
				// any other value is drawn like left.
				switch (localJust) {

				// --------------------------

				case 1:
					dx = 0;
					break;

				// --------------------------

				case 2:
					dx = (wrappingWidth - advance) / 2;
					break;

				// --------------------------

				case 3:
					dx = wrappingWidth - advance;
					break;

				default:
					break;
				}

				// Draw text
				pen.y += layout.getAscent();

				// The transform is restored in finally so one line's translation never carries
				// over to the next, even when drawing throws.
				AffineTransform svTransform = ((Graphics2D) g).getTransform();

				try {
					((Graphics2D) g).translate(pen.x + dx, pen.y);
					// A white box slightly larger than the line is drawn behind it, translucent at
					// 0.3 through the PDF transparency state or 0.2 through an alpha composite.
					if (isDrawOnBackground()) {
						Color svColor = g.getColor();
						Composite svComposite = ((Graphics2D) g)
								.getComposite();
						Rectangle bounds = layout.getBounds().getBounds();
						bounds.grow(4, 2);

						// do this only for pdf

						if (g instanceof DLPdfGraphics2D) {
							((DLPdfGraphics2D) g).saveState();
							((DLPdfGraphics2D) g).setTranparencyState(0.3f);
						} else {
							((Graphics2D) g).setComposite(AlphaComposite
									.getInstance(AlphaComposite.SRC_OVER, 0.2f));
						}
						g.setColor(Color.white);

						((Graphics2D) g).fill(bounds);
						// do this only for pdf
						if (g instanceof DLPdfGraphics2D) {
							((DLPdfGraphics2D) g).restoreState();
						}
						((Graphics2D) g).setComposite(svComposite);
						g.setColor(svColor);
					}
					layout.draw((Graphics2D) g, 0, 0);
				} catch (Exception e) {
				} finally {
					((Graphics2D) g).setTransform(svTransform);
				}
				pen.y += layout.getDescent() + layout.getLeading();
			}

		} catch (Exception e) {
			Debug.debug(e);
		}
		if (saveClip != null)
			((Graphics2D) g).setClip(saveClip);
		if (rh != null)
			((Graphics2D) g).setRenderingHints(rh);
		if (optimizedDrawing) {
			ResetDrawabale(g);
		}
	}

	@Override
	public void setBounds(Rectangle aRect) {
		// Changing bounds changes the wrap width, so the cached layouts are dropped.
		super.setBounds(aRect);
		losArray.invalidate();
	}

	@Override
	public void Resize(Rectangle newLocation) {
		// Resize calls super.setBounds directly but applies the same invalidation as the override.
		super.setBounds(newLocation);
		losArray.invalidate();
	}

	/* ------------------------------------------------------------ */
	// Caches the text layouts and their styles for drawing and measuring
	private class LosArray {
		/**
		 * A value of -1 means the height is not computed yet.
		 */
		int verticlaHeight = -1;
		ArrayList<TextLayout> layouts = null;
		ArrayList<StyledText> styledText = null;

		/**
		 * styledText is left in place here because buildLayouts replaces it together with the
		 * layouts.
		 */
		public void invalidate() {
			verticlaHeight = -1;
			layouts = null;

		}

		/**
		 * Sums the same per-line metric that paintComponent moves the pen by, so vertical
		 * centering matches the drawn height.
		 */
		private void calculateVerticalLayout() {
			ArrayList<TextLayout> layouts = this.getTextLayouts();
			verticlaHeight = 0;

			for (int i = 0; i < layouts.size(); i++) {
				TextLayout layout = layouts.get(i);
				verticlaHeight += (layout.getAscent() + layout.getDescent() + layout
						.getLeading());
			}
		}

		public int getVerticalHight() {
			if (verticlaHeight < 0)
				calculateVerticalLayout();
			return verticlaHeight;
		}

		public ArrayList<StyledText> getColors() {
			return styledText;
		}

		public ArrayList<TextLayout> getTextLayouts() {
			if (layouts == null)
				buildLayouts();
			return layouts;

		}

		/**
		 * For each run the text is split at newlines, and each piece is wrapped at the location
		 * width; each produced layout is paired with its run.
		 */
		private void buildLayouts() {

			layouts = new ArrayList<TextLayout>();
			styledText = new ArrayList<StyledText>();

			try {
				for (int i = 0; i < fTextVector.size(); i++) {
					StyledText styledtext = (StyledText) fTextVector
							.elementAt(i);

					// Check if font size need to fit the width
					Font useFont = getFontToUse(styledtext);

					String lineText = styledtext.GetText();

					// Holds the offset of each newline followed by the text length, sized from the
					// text length so every newline fits; segment j runs from just after break j-1 up
					// to break j.
					int lineBreakes[] = new int[lineText.length() + 2];
					StringCharacterIterator it = new StringCharacterIterator(
							lineText);
					char c = it.first();

					int nlIndex = 0;
					while (c != CharacterIterator.DONE) {
						if (c == '\n') {
							lineBreakes[nlIndex++] = it.getIndex();
						}
						c = it.next();
					}
					lineBreakes[nlIndex] = lineText.length();

					// For "ab\n\ncd" the breaks are [2,3,6] with nlIndex 2, giving the pieces
					// "ab", " " and "cd"; an empty piece becomes one space so a blank line still
					// yields a line-height layout.
					int nlStart = 0, nlEnd = lineBreakes[0];

					for (int j = 0; j <= nlIndex; j++) {
						String subLine;
						if (nlStart < nlEnd)
							subLine = lineText.substring(nlStart, nlEnd);
						else
							subLine = " ";

						if (subLine.length() > 0) {
							AttributedString as = new AttributedString(subLine);
							as.addAttribute(TextAttribute.FONT, useFont, 0,
									subLine.length());
							AttributedCharacterIterator attCharIteraotr = as
									.getIterator();

							// Layout uses antialiased, fractional-metrics rendering, unlike the
							// plain context in the static estimator.
							FontRenderContext frc = new FontRenderContext(null,
									true, true);
							LineBreakMeasurer measurer = new LineBreakMeasurer(
									attCharIteraotr, frc);
							float wrappingWidth = fLocation.width;
							// A wrap width of 6 or less produces no layouts, so the run draws
							// nothing and adds no height.
							while (measurer.getPosition() < subLine.length()
									&& wrappingWidth > 6) {
								int start = measurer.getPosition();
								TextLayout layout = measurer
										.nextLayout(wrappingWidth);
								int end = measurer.getPosition();
								// Trailing spaces are trimmed, keeping at least one character, so
								// the advance used for centre and right justification excludes
								// them.
								while (end > start + 1
										&& subLine.charAt(end - 1) == ' ')
									end--;
								// The measurer's layout only gives the break position, and the
								// drawn layout is rebuilt from the trimmed substring.
								layout = new TextLayout(subLine.substring(
										start, end), useFont, frc);

								layouts.add(layout);
								styledText.add(styledtext);
							}
						}

						// nlEnd + 1 skips the newline. On the last pass this reads
						// lineBreakes[nlIndex + 1], which exists because the array holds length +
						// 2 entries.
						nlStart = nlEnd + 1;
						nlEnd = lineBreakes[j + 1];
					}
				}

			} catch (Exception e) {
				// On an exception the layouts built so far are kept, so drawing may show only part
				// of the text.
				Debug.debug(e);
			}
		}
	}
}
