/*
 * Lays out a container by stretching each registered component to the parent's full size, so all
 * of them overlap from the origin.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

public class LayeredPaneFiller implements LayoutManager{

	/**
	 * Only components passed to addLayoutComponent are tracked and sized; the String name is
	 * ignored.
	 */
	private ArrayList<Component> components;

	public LayeredPaneFiller(){
		components = new ArrayList<Component>();
	}

	public void addLayoutComponent(String name, Component component){
		components.add(component);
	}

	public void removeLayoutComponent(Component component){
		components.remove(component);
	}

	/**
	 * Preferred and minimum size both echo the parent's current size.
	 */
	public Dimension preferredLayoutSize(Container parent){
		return new Dimension(parent.getWidth(), parent.getHeight());
	}

	public Dimension minimumLayoutSize(Container parent){
		return new Dimension(parent.getWidth(), parent.getHeight());
	}

	public void layoutContainer(Container parent){
		int width = parent.getWidth();
		int height = parent.getHeight();
		for(Component c: components){
			c.setBounds(0, 0, width, height);
		}
	}
}
