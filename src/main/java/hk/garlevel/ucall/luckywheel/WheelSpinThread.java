/*
 * Animates the wheel on its own thread while wheelView.running is true, changing wheelView.angle
 * and redrawing after each 10 ms sleep. It sends handler message 1 before the loop and 2 after it.
 * Until stopping is set, the wheel turns a fixed 3600 / r degrees per step and switches shaking
 * every 10 steps. Once stopping is set, it slows by calcDeceleration each step, and at zero speed
 * it sets the angle to 0 and calls showPrizeAnimation and resetNumbers.
 */
package hk.garlevel.ucall.luckywheel;

/**
 * 转盘转动
 */
final class WheelSpinThread extends Thread {
	
	final LuckyWheelView wheelView;

    WheelSpinThread(LuckyWheelView wheelView){
    	this.wheelView = wheelView;
    }
	
	@Override
	public final void run(){
		wheelView.handler.sendEmptyMessage(1);
		
		//转盘的半径
		float r = wheelView.wheelImage.getWidth() / 2;
		//速度（转动角度）
		float speed = 0;
		//减速度
		float deceleration = 0;
		//转动计数
		int i = 0;
		//是否第一次转动
		boolean f = true;
		
		while (wheelView.running){	
			try {
				//等待一段时间
				sleep(10);
				//如果是转动结束状态
				if (wheelView.stopping){
					if (f){
						//减速度
					    deceleration = LuckyWheelView.calcDeceleration(wheelView.angle, r);
					    //速度
					    speed = 3600 / r;
					    f = false;
					    // The first stopping step moves half the starting speed; for example, r =
					    // 150 gives a speed of 24 and a 12-degree step.
					    wheelView.angle -= speed / 2;
					} else {
						speed -= deceleration;
						wheelView.angle -= speed;
					};
					//超过360基数清除
					wheelView.angle = wheelView.angle % 360;	
					//如果速度已经是0
					if (speed <= 0){
						wheelView.angle = 0;   
		                wheelView.showPrizeAnimation();
		                wheelView.resetNumbers();
					};
				//如果是正常转动	
				} else {
					//转动计算
					wheelView.angle -= 3600 / r;
					//超过360基数清除
					wheelView.angle = wheelView.angle % 360;	
					//切换摇晃状态
					if (i % 20 < 10){
						wheelView.shaking = true;
					} else {
						wheelView.shaking = false;
					}
				};
				wheelView.redraw();	
				//移动次数
				i ++;
			} catch(Exception e){};		
		};                                        
		
		wheelView.handler.sendEmptyMessage(2);
	}
}
